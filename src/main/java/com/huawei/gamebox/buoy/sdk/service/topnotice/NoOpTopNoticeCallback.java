/*
 * A TopNoticeCallback whose onCallback does nothing; package code creates it only through the
 * constructor that takes an ignored byte argument.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import com.huawei.gamebox.buoy.sdk.widget.TopNoticeCallback;

/**
 * 什么也不做的顶部消息CallBack类
 *
 */
class NoOpTopNoticeCallback implements TopNoticeCallback {

    private NoOpTopNoticeCallback() {
        // do nothing
    }

    // 包内实例化入口
    NoOpTopNoticeCallback(byte unused) {
        this();
    }

    @Override
    public void onCallback() {
        // do nothing
    }

}
