package com.huawei.gamebox.buoy.sdk.inter;

import android.view.View;

/**
 * 浮标界面的点击回调
 */
public interface BuoyCallback {

    /**
     * Tab图标被点击
     *
     * @param view 被点击的Tab
     */
    void onTabClick(View view);
}
