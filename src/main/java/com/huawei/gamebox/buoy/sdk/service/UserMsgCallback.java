/*
 * Handles the user message reply on the main thread: after checking the type and a zero rtnCode_,
 * it posts one notification per message, then hands the red point list to UserMsgHelper.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.MsgInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp.GetUserMsgResp;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * Reply of the user message request: a notification for each new message, red points for the
 * named tabs
 */
final class UserMsgCallback implements IStoreCallBack {

    @Override
    public final void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context) {
        // A reply of another type or with a nonzero server code is only logged; nothing is shown.
        if (!(response instanceof GetUserMsgResp) || response.rtnCode_ != 0) {
            DebugConfig.e(UserMsgHelper.TAG, "GetUserMsg failed:" + response);
            return;
        }
        GetUserMsgResp resp = (GetUserMsgResp) response;
        // Either list may be absent from the JSON, leaving its field null, so each is checked on
        // its own.
        if (resp.msgInfo_ != null) {
            for (MsgInfo info : resp.msgInfo_) {
                UserMsgHelper.showMsgNotification(info, context);
            }
        }
        if (resp.redInfo_ != null) {
            UserMsgHelper.showTabRedPoints(resp.redInfo_, context);
        }
    }

    @Override
    public final void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context) {

    }
}
