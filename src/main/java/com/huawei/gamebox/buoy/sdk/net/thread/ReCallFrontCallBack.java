/*
 * Stores the client id and sign from a successful repeated startup reply in SharedInfo; a reply of
 * another type or with a nonzero rtnCode_ only logs its two codes.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * Callback of the startup request that StoreTask sends again after an invalid hcrId: keeps the
 * new hcrId and sign for the next requests.
 */
final class ReCallFrontCallBack implements IStoreCallBack {
    private static final String TAG = ReCallFrontCallBack.class.getSimpleName();

    /**
     * Empty: all work happens in notifyResult on the main thread.
     */
    @Override
    public void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context) {
    }

    @Override
    public void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context) {
        if (response instanceof StartupResponse && response.rtnCode_ == 0) {
            StartupResponse startupResponse = (StartupResponse) response;
            SharedInfo sharedInfo = SharedInfo.getInstance(context);
            // The new values replace the old ones, and each StoreRequestBean built afterwards
            // reads them into hcrId_ and sign_.
            sharedInfo.setHcrId(startupResponse.hcrId_);
            sharedInfo.setSignIv(startupResponse.sign_);
        } else {
            // The stored values stay as they were.
            DebugConfig.e(TAG, "reCallFront failed, responseCode:" + response.responseCode + ", rtnCode:"
                    + response.rtnCode_);
        }
    }
}
