package com.huawei.hwid.openapi.quicklogin.logging;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.openapi.quicklogin.a.LogConfig;

import java.util.Set;

public class LogUtil {

	/**
	 * This variable indicate the debug mode or not. If true, values are returned without sanitizing.
	 */
	public static final boolean DEBUG_MODE = LogConfig.DEBUG;

	/**
	 * This method can support sanitized and debug mode switch. When DEBUG_MODE=true, this method returns the original string. And when DEBUG_MODE=false, the method
	 * sanitizes the string and returns the sanitized string.
	 *
	 * Hint: Sanitizing string please refer to LogUtil.maskString(String, boolean)
	 *
	 * @param object - Original value
	 * @return - maybe sanitized string
	 * @see LogUtil#maskString(String, boolean)
	 */
	public static String toLogString(Object object) {

		// String.valueOf turns a null object into the text "null", so a null value is logged (and
		// masked) like any other string.
		String input = String.valueOf(object);
		if(DEBUG_MODE) {
			return input;
		}
		else {
			// Callers get the masked form whenever DEBUG_MODE is false; only the debug build
			// exposes raw values.
			return sanitize(input);
		}
	}

	/**
	 * Sanitize the input unless DEBUG_MODE=true. An empty input gives an empty string.
	 *
	 * @param input - Original string
	 * @return - maybe sanitized string
	 * @see LogUtil#maskString(String, boolean)
	 */
	public static String sanitize(String input) {
		if(!DEBUG_MODE) {
			// Empty or null input short-circuits to "" so the masking routine never sees it.
			return TextUtils.isEmpty(input) ? "" : maskString(input, true);
		}
		return input;
	}

	/**
	 * Print all entries of one bundle according to the DEBUG_MODE. If DEBUG_MODE=true, nothing is reduced. Else sanitized entries.
	 * A null bundle gives an empty string.
	 */
	public static String bundleToString(Bundle bundle) {

		if(bundle == null) {
			return "";
		}
		// Keys come out in the bundle's own iteration order; no sorting is applied.
		Set<String> keys = bundle.keySet();
		StringBuffer sb = new StringBuffer();
		for(String k : keys) {
			// Each value goes through toLogString, so masking follows DEBUG_MODE while keys are
			// always written as they are.
			String v = toLogString(bundle.get(k));
			// Every entry ends with a trailing space, including the last one.
			sb.append(k).append("=").append(v).append(" ");
		}

		return sb.toString();
	}

	/**
	 * Print Intent. Including action, flags and extras. A null intent gives an empty string.
	 */
	public static String intentToString(Intent intent) {
		if(intent == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(intent.getAction())) {
			sb.append("act:" + intent.getAction()).append(" ");
		}

		// Flags are always written, even when zero, as a decimal number.
		sb.append(" flag:" + intent.getFlags()).append(" ");

		if(intent.getExtras() != null) {
			sb.append(bundleToString(intent.getExtras()));
		}

		return sb.toString();
	}

	/**
	 * Sanitize the input
	 *
	 * @param input - Original string
	 * @param considerLength - flag passed on to the masking routine
	 * @return - sanitized string
	 */
	public static String maskString(String input, boolean considerLength) {

		return StringMasker.mask(input, considerLength);
	}

	/**
	 * Sanitize the input
	 *
	 * @param input - Original string
	 * @return - The part before the first "=" is kept, the rest from "=" on is sanitized. Input without "=" (or starting with it) is returned unchanged.
	 * @see LogUtil#maskString(String, boolean)
	 */
	public static String maskValue(String input) {

		if(!DEBUG_MODE) {
			if(TextUtils.isEmpty(input)) {
				return "";
			}
			else {
				int index = -1;
				// Index must be greater than zero: a leading "=" or no "=" at all leaves the input
				// unchanged.
				if((index = input.indexOf("=")) > 0) {
					// The whole input is masked, then cut at the same index, so the key stays
					// readable and the rest, "=" included, is masked; e.g. "pwd=abc" keeps "pwd"
					// and masks from position 3 on. This relies on the masked string being at
					// least index characters long.
					return input.substring(0, index) + maskString(input, true).substring(index);
				}
				else {
					return input;
				}
			}
		}
		return input;
	}
}
