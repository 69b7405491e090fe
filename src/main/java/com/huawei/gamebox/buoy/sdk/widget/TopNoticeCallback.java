package com.huawei.gamebox.buoy.sdk.widget;

/**
 * 顶部消息的回调，跑马灯滚动结束时调用
 */
public interface TopNoticeCallback {

    /**
     * called when the marquee has scrolled the given number of times
     */
    void onCallback();
}
