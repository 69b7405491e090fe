package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：goBack，关闭承载页面的界面，返回上一界面
 */
final class GoBackTask implements Runnable {
    private static final String TAG = "GoBackTask";

    private BuoyJsObject jsObject;

    /**
     * The js object's context is read when the task runs, not when it is created.
     */
    GoBackTask(BuoyJsObject jsObject) {
        this.jsObject = jsObject;
    }

    @Override
    public void run() {
        // Only an Activity hosting the page can be left; any other context has nothing to go
        // back from.
        if (jsObject.mContext instanceof Activity) {
            ((Activity) jsObject.mContext).finish();
        }
        else {
            // Only a warning; the page stays open.
            DebugConfig.w(TAG, "context is not an Activity, nothing to go back from");
        }
    }
}
