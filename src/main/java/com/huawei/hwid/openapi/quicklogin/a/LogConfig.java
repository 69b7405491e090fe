package com.huawei.hwid.openapi.quicklogin.a;

/**
 * Build settings of the sign-in logging.
 */
public final class LogConfig {

	/**
	 * Debug mode of the sign-in logging: when true, LogUtil writes values without masking.
	 * Release builds keep it false.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Holds constants only; the private constructor keeps it from being instantiated.
	 */
	private LogConfig() {
	}
}
