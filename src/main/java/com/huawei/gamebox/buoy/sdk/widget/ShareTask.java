/*
 * Gives the page's text and the js object's context to MiscUtil.shareText; the context is read
 * when the task runs, not when it is built.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;

/**
 * js：share，发送分享文本
 */
final class ShareTask implements Runnable {

    private BuoyJsObject jsObject;

    private String text;

    ShareTask(BuoyJsObject jsObject, String text) {
        this.jsObject = jsObject;
        this.text = text;
    }

    @Override
    public void run() {
        MiscUtil.shareText(text, jsObject.mContext);
    }
}
