package com.huawei.hwid.openapi.quicklogin.logging;

import java.util.Arrays;

/**
 * Masking routine of LogUtil: hides a value before it is written to the log.
 */
public final class StringMasker {

	/** Character that stands for each hidden character */
	private static final char MASK = '*';

	/** Mask written when the length of the value is not to be kept */
	private static final String FIXED_MASK = "******";

	private StringMasker() {
	}

	/**
	 * Masks the input.
	 *
	 * @param input - Original string
	 * @param considerLength - true keeps the input's length (one mask character per character),
	 *            so a caller can cut the result at an index of the input; false gives a fixed
	 *            mask that hides the length too
	 * @return - masked string; an empty or null input is returned as it is
	 */
	public static String mask(String input, boolean considerLength) {
		// Null and empty come back unchanged, so a caller can pass an absent value straight
		// through.
		if(input == null || input.length() == 0) {
			return input;
		}
		// Six asterisks whatever the length: "ab" and a 40-character value both give "******".
		if(!considerLength) {
			return FIXED_MASK;
		}
		// One asterisk per input character, e.g. "abc" gives "***".
		char[] masked = new char[input.length()];
		Arrays.fill(masked, MASK);
		return new String(masked);
	}
}
