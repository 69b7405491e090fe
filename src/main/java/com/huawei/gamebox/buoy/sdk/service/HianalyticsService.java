/*
 * Forwards pause, resume and event reports to HiAnalytics, but only while the enabled flag is set.
 * The flag starts false and is only set by updateExperienceFlag, which reads the system secure
 * setting "user_experience_involved". Callers must run that method before anything is reported.
 * The instance is a lazily created singleton; releaseInstance drops it, and the next getInstance
 * builds a fresh one with the flag back at false.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.provider.Settings;

import com.hianalytics.android.v1.HiAnalytics;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * hianalytics service
 */
public class HianalyticsService {

    private static final String TAG = "HianalyticService";

    /** hianalytics enabled */
    private boolean enabled = false;

    /** instance */
    private static HianalyticsService instance;

    /**
     * @return instance
     */
    public static HianalyticsService getInstance() {
        // Creation is guarded by the class lock so that concurrent first calls share one instance.
        synchronized (HianalyticsService.class) {
            if (instance == null) {
                instance = new HianalyticsService();
            }
        }
        return instance;
    }

    /**
     * release resource
     */
    public static void releaseInstance() {
        // Clears the reference without the lock; a later getInstance creates a new, disabled
        // instance.
        instance = null;
    }

    /**
     * pause hianalytics
     * @param context context
     */
    public final void pauseAnalytics(Context context) {
        if (enabled) {
            DebugConfig.d(TAG, "onPause= ");
            HiAnalytics.onPause(context);
        }
    }

    /**
     * report event
     * @param ctx context
     * @param key event key
     * @param value event value
     */
    public final void reportEvent(Context ctx, String key, String value) {
        if (enabled) {
            String accessToken = AccessTokenHelper.getAccessToken();
            String pkgName = ctx.getPackageName();
            // Value, access token and package name are joined with "|", e.g. value "01", token
            // "abc", package "com.x" gives "01|abc|com.x".
            String reportValue = value + "|" + accessToken + "|" + pkgName;
            // the startup game event leaves out the access token
            if ("15060106".equals(key)) {
                // For key "15060106" the token is dropped, so the example becomes "01|com.x".
                reportValue = value + "|" + pkgName;
            }
            DebugConfig.d(TAG, "checkHianalyticPluginLoad=true key= " + key
                    + " value=" + reportValue);
            HiAnalytics.onEvent(ctx, key, reportValue);
        }
    }

    /**
     * resume hianalytics
     * @param context context
     */
    public final void resumeAnalytics(Context context) {
        if (enabled) {
            DebugConfig.d(TAG, "onResume= ");
            HiAnalytics.onResume(context);
        }
    }

    /**
     * update the flag of user experience
     * @param ctx context
     */
    public final void updateExperienceFlag(Context ctx) {
        // Defaults to 0, and a lookup exception also leaves it at 0, which disables reporting.
        int experience = 0;
        try {
            experience = Settings.Secure.getInt(ctx.getContentResolver(),
                    "user_experience_involved", 0);
        } catch (Exception e) {
            DebugConfig.e(TAG, "setOpenUserExperienceInvolved exception", e);
        }

        DebugConfig.d(TAG, "experience = " + experience);
        // Only the exact value 1 enables reporting; any other number turns it off again, so
        // calling this again after the setting changes updates the flag.
        if (1 == experience) {
            enabled = true;
        } else {
            enabled = false;
        }
    }
}
