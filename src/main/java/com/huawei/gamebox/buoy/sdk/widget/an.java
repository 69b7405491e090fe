package com.huawei.gamebox.buoy.sdk.widget;

/**
 * 更新对话框 ak 的按钮回调
 */
public interface an {

    /**
     * 按钮被点击
     */
    void a();
}
