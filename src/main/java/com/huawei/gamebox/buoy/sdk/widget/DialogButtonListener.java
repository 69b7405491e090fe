package com.huawei.gamebox.buoy.sdk.widget;

import android.view.View;

/**
 * 对话框按钮的点击回调
 */
public interface DialogButtonListener {

    /**
     * 确认按钮被点击
     *
     * @param view 被点击的按钮
     */
    void onPositiveClick(View view);

    /**
     * 取消按钮被点击
     *
     * @param view 被点击的按钮
     */
    void onNegativeClick(View view);
}
