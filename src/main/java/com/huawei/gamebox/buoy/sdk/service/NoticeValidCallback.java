/*
 * Receives the server's answer to the notice user-validation request sent by NoticeHelper for
 * showType "1". When the answer asks for the notice, it reports an event and opens a notice dialog
 * that cannot be cancelled. NoticeConfirmCallback reads this object's package-private userInfo,
 * userInfoMap and appContext after the user confirms. Otherwise it immediately hands the user map
 * to userInfo and toasts the role. prePostResult does nothing.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.app.Dialog;
import android.content.Context;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidRsp;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;
import com.huawei.gamebox.buoy.sdk.widget.UserInfoCallback;

import java.util.HashMap;

/**
 * NoticeValidCallback
 */
final class NoticeValidCallback implements IStoreCallBack {

    /** context */
    private Context context;

    /** userInfo */
    final UserInfo userInfo;

    /** userInfoMap */
    final HashMap userInfoMap;

    /** application context */
    final Context appContext;

    /** theme of dialog */
    private int dialogTheme;

    NoticeValidCallback(Context context, UserInfo userInfo, HashMap userInfoMap, Context appContext, int dialogTheme) {
        this.context = context;
        this.userInfo = userInfo;
        this.userInfoMap = userInfoMap;
        this.appContext = appContext;
        this.dialogTheme = dialogTheme;
    }

    @Override
    public final void notifyResult(final StoreRequestBean request, final StoreResponseBean response,
                                   final Context threadContext) {
        // Any other response type, including null, ends the flow here without calling dealUserInfo
        // or showing a toast.
        if (response instanceof NoticeUserValidRsp) {
            NoticeUserValidRsp noticeUserValidResp = (NoticeUserValidRsp) response;
            DebugConfig.d(NoticeHelper.TAG, "NoticeUserValidResp isShowNotice:" + noticeUserValidResp.isShowNotice_);
            // Only the exact value 1 shows the notice; every other value skips it.
            if (1 == noticeUserValidResp.isShowNotice_) {
                HianalyticsService.getInstance().reportEvent(context.getApplicationContext(),
                        "15030112", "01");
                UserInfoCallback callback = new NoticeConfirmCallback(this);
                Dialog dialog = new NoticeDialog(context, callback, dialogTheme);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                DebugConfig.d(NoticeHelper.TAG, "Don't show notice for this user");
                userInfo.dealUserInfo(userInfoMap);
                NoticeHelper.showRoleToast(BuoyOpenSDK.getIntance().getRoleInfo(appContext), appContext);
            }
        }
    }

    @Override
    public final void prePostResult(StoreRequestBean request, StoreResponseBean response, Context threadContext) {

    }
}
