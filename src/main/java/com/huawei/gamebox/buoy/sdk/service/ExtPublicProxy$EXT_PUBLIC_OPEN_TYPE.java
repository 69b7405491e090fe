package com.huawei.gamebox.buoy.sdk.service;

/**
 * ExtPublicProxy打开的页面类型
 */
public enum ExtPublicProxy$EXT_PUBLIC_OPEN_TYPE {
    /** 我的 */
    OPEN_TYPE_MY,
    /** 资讯 */
    OPEN_TYPE_INFOR,
    /** 赚积分 */
    OPEN_TYPE_EARNPOINT,
    /** 网页 */
    OPEN_TYPE_WEBVIEW
}
