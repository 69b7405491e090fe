package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.widget.UserInfoCallback;

import java.util.HashMap;

/**
 * Callback of the notice confirm button when the notice is shown without a server check:
 * hands the login info to the game and shows the role toast
 */
final class RoleInfoCallback implements UserInfoCallback {

    /** userInfo */
    private UserInfo userInfo;

    /** userInfoMap */
    private HashMap<String, String> userInfoMap;

    /** application context */
    private Context appContext;

    RoleInfoCallback(UserInfo userInfo, HashMap<String, String> userInfoMap, Context appContext) {
        this.userInfo = userInfo;
        this.userInfoMap = userInfoMap;
        this.appContext = appContext;
    }

    @Override
    public final void onConfirm() {
        // The game gets the login info first; the toast then shows the role info the SDK holds at
        // the moment of the click.
        userInfo.dealUserInfo(userInfoMap);
        NoticeHelper.showRoleToast(BuoyOpenSDK.getIntance().getRoleInfo(appContext), appContext);
    }
}
