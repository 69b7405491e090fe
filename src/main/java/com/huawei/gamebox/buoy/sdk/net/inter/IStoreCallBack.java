package com.huawei.gamebox.buoy.sdk.net.inter;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

/**
 * Receives the reply of a StoreTask.
 */
public interface IStoreCallBack {
    /**
     * Called on the task's background thread, before notifyResult.
     */
    void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context);

    /**
     * Called on the main thread with the reply, never null.
     */
    void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context);
}
