package com.huawei.gamebox.buoy.sdk.widget;

/**
 * Callback of the notice dialog's confirm button
 */
public interface UserInfoCallback {

    /**
     * called when the user confirms the notice
     */
    void onConfirm();
}
