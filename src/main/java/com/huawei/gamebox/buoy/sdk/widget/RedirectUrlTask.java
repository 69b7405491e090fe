package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：redirectUrl，打开已签名的跳转地址
 */
class RedirectUrlTask implements Runnable {
    private static final String TAG = "RedirectUrlTask";

    private BuoyJsObject jsObject;

    private String url;

    RedirectUrlTask(BuoyJsObject jsObject, String url) {
        this.jsObject = jsObject;
        this.url = url;
    }

    @Override
    public void run() {
        Context context = jsObject.mContext;
        if (null == context || StringUtil.isNull(url)) {
            DebugConfig.e(TAG, "context or url is null");
            return;
        }
        try {
            // The url is already signed by WebViewService; it opens in the browser as it is.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "redirect url failed", e);
        }
    }
}
