/*
 * Opens a url with an ACTION_VIEW intent from the page's context. run stops on a null context or a
 * url that StringUtil.isNull flags, and otherwise hands off to the static view method.
 * ShowLoginInterfaceTask also calls view, with the application context. view catches and logs any
 * failure.
 */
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
        // The url is already signed by WebViewService; it opens in the browser as it is.
        view(context, url, TAG);
    }

    /**
     * 在浏览器中打开地址，context不是Activity时在新任务中打开
     */
    static void view(Context context, String url, String tag) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        catch (Exception e) {
            // For example, an ActivityNotFoundException ends up here when no installed app can
            // open the url.
            DebugConfig.e(tag, "open url failed", e);
        }
    }
}
