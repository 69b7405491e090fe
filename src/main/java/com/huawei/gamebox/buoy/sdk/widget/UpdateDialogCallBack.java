package com.huawei.gamebox.buoy.sdk.widget;

/**
 * 更新对话框 UpdateDialog 的按钮回调
 */
public interface UpdateDialogCallBack {

    /**
     * 按钮被点击
     */
    void onButtonClicked();
}
