/*
 * Banner-shown hook that does nothing by default; its package-private constructor limits
 * subclassing to this package.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.view.View;

public class NoticeShowListener
{
    NoticeShowListener()
    {
    }
    
    /**
     * 顶部小黄条显示时的回调函数
     */
    public void onNoticeShow(Activity context, View banner)
    {
    }
}
