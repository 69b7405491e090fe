package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * Fans js：showLogInInterface，打开Fans登录地址
 */
final class ShowLoginInterfaceTask implements Runnable {
    private static final String TAG = "ShowLoginInterfaceTask";

    private String url;

    /**
     * The url is already built from the fans address; the js object itself is not needed.
     */
    ShowLoginInterfaceTask(FansJsObject jsObject, String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // FansJsObject keeps its context to itself, so the SDK's application context opens the
        // login page in the browser, in a new task.
        Context context = BuoyOpenSDK.getIntance().applicationContext;
        // Null when the SDK holds no application context; then nothing opens.
        if (null == context) {
            DebugConfig.e(TAG, "context is null, can not show login interface");
            return;
        }
        // view adds NEW_TASK for the application context and logs any launch failure instead of
        // throwing.
        RedirectUrlTask.view(context, url, TAG);
    }
}
