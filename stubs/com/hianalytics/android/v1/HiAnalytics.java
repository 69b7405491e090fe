/*
 * Plain stand-in for the analytics SDK; not the real SDK.
 */
package com.hianalytics.android.v1;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (com.hianalytics.android.v1.HiAnalytics): a plain replacement
 * with only the members the SDK calls. Nothing is sent anywhere; each call is recorded in the log
 * under the tag "HiAnalytics" (one line per event: key and value), so a test can see it through
 * Robolectric's ShadowLog.
 */
public final class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    private HiAnalytics() {
    }

    /**
     * Records one event.
     *
     * @param context context of the reporting app
     * @param key event key
     * @param value event value
     */
    public static void onEvent(Context context, String key, String value) {
        Log.i(TAG, "onEvent key=" + key + " value=" + value);
    }

    /**
     * Records that the reporting app paused.
     *
     * @param context context of the reporting app
     */
    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getPackageName());
    }

    /**
     * Records that the reporting app resumed.
     *
     * @param context context of the reporting app
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getPackageName());
    }
}
