/*
 * Starts the activity described by the given ExtPublicProxy from the SDK's application context
 * when the task runs. Without an application context it only logs an error. Any exception from
 * building or starting the intent is caught and logged, so no error reaches the poster.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：callHuaweiApp，拉起游戏中心，打开代理所指的页面
 */
final class LaunchGameboxTask implements Runnable {
    private static final String TAG = "LaunchGameboxTask";

    private ExtPublicProxy proxy;

    LaunchGameboxTask(ExtPublicProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        // The proxy carries no context, so the SDK's application context starts the intent in a
        // new task.
        Context context = BuoyOpenSDK.getIntance().applicationContext;
        if (null == context) {
            DebugConfig.e(TAG, "context is null, can not launch gamebox");
            return;
        }
        try {
            Intent intent = proxy.createIntent();
            // Without this flag Android rejects startActivity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "launch gamebox failed", e);
        }
    }
}
