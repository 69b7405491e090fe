/*
 * Adds nothing to RedirectUrlTask: the notice url opens through the same view call and logs under
 * RedirectUrlTask's tag.
 */
package com.huawei.gamebox.buoy.sdk.widget;

/**
 * js：goToNoticeDetail，打开公告详情页（浏览器中打开，与redirectUrl相同）
 */
final class OpenNoticeDetailTask extends RedirectUrlTask {
    OpenNoticeDetailTask(BuoyJsObject jsObject, String noticeUrl) {
        super(jsObject, noticeUrl);
    }
}
