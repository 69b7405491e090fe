/*
 * Logs the outcome of the player-info upload started by RoleInfoSaveTask. A zero responseCode with
 * the expected response type logs the server rtnCode; anything else logs the responseCode as an
 * error. Nothing is retried or reported further.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp.AddPlayerInfoResp;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class AddPlayerInfoCallback extends BaseStoreCallBack {

    @Override
    public void notifyResult(StoreRequestBean storeRequestBean, StoreResponseBean storeResponseBean, Context context) {
        if (storeResponseBean.responseCode == 0 && storeResponseBean instanceof AddPlayerInfoResp) {
            DebugConfig.i("RoleInfoManager", "AddPlayerInfoResp rtnCode = " + storeResponseBean.rtnCode_);
        } else {
            DebugConfig.e("RoleInfoManager", "AddPlayerInfoResp error, responseCode = " + storeResponseBean.responseCode);
        }
    }

    /**
     * This request needs no pre-post work.
     */
    @Override
    public void prePostResult(StoreRequestBean storeRequestBean, StoreResponseBean storeResponseBean, Context context) {
    }
}
