package com.huawei.gamebox.buoy.sdk.core.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game's current Activity, which the windows are shown over, and converts sizes.
 */
public final class ActivityUtil {

    /**
     * Static reference, so the Activity stays reachable until release clears it.
     */
    private static Activity currentActivity;

    private ActivityUtil() {
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Drops the Activity so that it is not held after destroy.
     */
    public static void release() {
        currentActivity = null;
    }

    /**
     * @param context a context
     * @param dip a size in dip
     * @return the size in pixels, rounded
     */
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 7 dip at density
        // 1.5 is 10.5, plus 0.5 gives 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
