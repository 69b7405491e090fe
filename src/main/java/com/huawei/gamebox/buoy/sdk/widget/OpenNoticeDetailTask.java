package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：goToNoticeDetail，打开公告详情页
 */
final class OpenNoticeDetailTask implements Runnable {
    private static final String TAG = "OpenNoticeDetailTask";

    private BuoyJsObject jsObject;

    private String noticeUrl;

    OpenNoticeDetailTask(BuoyJsObject jsObject, String noticeUrl) {
        this.jsObject = jsObject;
        this.noticeUrl = noticeUrl;
    }

    @Override
    public void run() {
        Context context = jsObject.mContext;
        if (null == context || StringUtil.isNull(noticeUrl)) {
            DebugConfig.e(TAG, "context or notice url is null");
            return;
        }
        try {
            // No web view of its own: the detail page opens in the browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeUrl));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "open notice detail failed", e);
        }
    }
}
