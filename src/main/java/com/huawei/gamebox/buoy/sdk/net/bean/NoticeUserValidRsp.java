package com.huawei.gamebox.buoy.sdk.net.bean;

/**
 * Reply to the notice check: whether the current account gets the notice.
 */
public class NoticeUserValidRsp extends StoreResponseBean {

    /* 是否显示公告，1：显示 */
    public int isShowNotice_;
}
