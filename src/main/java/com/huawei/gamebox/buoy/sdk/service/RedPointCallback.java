package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp.GetUserMsgResp;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * Reply of the request that marks a tab's red point as read: the tabs still named red get
 * their red points again
 */
final class RedPointCallback implements IStoreCallBack {

    @Override
    public final void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context) {
        // A reply of another type or with a non-zero rtnCode_ is logged, and the red points stay
        // as they are.
        if (!(response instanceof GetUserMsgResp) || response.rtnCode_ != 0) {
            DebugConfig.e(UserMsgHelper.TAG, "read red point failed:" + response);
            return;
        }
        GetUserMsgResp resp = (GetUserMsgResp) response;
        // A reply without redInfo leaves the red points unchanged.
        if (resp.redInfo_ != null) {
            UserMsgHelper.showTabRedPoints(resp.redInfo_, context);
        }
    }

    @Override
    public final void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context) {

    }
}
