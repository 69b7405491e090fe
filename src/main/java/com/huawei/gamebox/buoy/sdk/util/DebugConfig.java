package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

/**
 * SDK日志工具，所有日志经由android.util.Log输出
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    /**
     * 输出debug日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 输出info日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * 输出warn日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * 输出error日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable's stack trace along with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
