package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy;
import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy$EXT_PUBLIC_OPEN_TYPE;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：callHuaweiApp，游戏中心不可用时拉起应用市场，打开json所指的页面
 */
final class LaunchMarketTask implements Runnable {
    private static final String TAG = "LaunchMarketTask";

    private BuoyJsObject jsObject;

    private String json;

    LaunchMarketTask(BuoyJsObject jsObject, String json) {
        this.jsObject = jsObject;
        this.json = json;
    }

    @Override
    public void run() {
        Context context = jsObject.mContext;
        if (null == context) {
            DebugConfig.e(TAG, "context is null, can not launch market");
            return;
        }
        try {
            // Same intent as the gamebox one, with the page's openStr, addressed to the market.
            Intent intent = new ExtPublicProxy(ExtPublicProxy$EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_EARNPOINT, json)
                    .createIntent();
            intent.setPackage("com.huawei.appmarket");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "launch market failed", e);
        }
    }
}
