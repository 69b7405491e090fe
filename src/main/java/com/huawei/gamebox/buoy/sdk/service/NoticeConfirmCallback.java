/*
 * Runs when the user confirms the notice dialog opened by NoticeValidCallback. It passes that
 * callback's stored user map to its UserInfo handler, then toasts the role info from the
 * application context.
 */
package com.huawei.gamebox.buoy.sdk.service;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.widget.UserInfoCallback;

/**
 * Callback of notice confirm button
 */
final class NoticeConfirmCallback implements UserInfoCallback {

    /** parent */
    private NoticeValidCallback parent;

    /**
     * @param parent parent
     */
    NoticeConfirmCallback(NoticeValidCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onConfirm() {
        parent.userInfo.dealUserInfo(parent.userInfoMap);
        NoticeHelper.showRoleToast(
                BuoyOpenSDK.getIntance().getRoleInfo(parent.appContext), parent.appContext);
    }
}
