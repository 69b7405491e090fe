/*
 * Starts one new StoreTask per request and returns it at once; the reply reaches the callback
 * later.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;

/**
 * Sends a request in a new StoreTask.
 */
public final class StoreAgent {

    private StoreAgent() {
    }

    public static StoreTask invokeStore(StoreRequestBean request, IStoreCallBack callback, Context context) {
        StoreTask task = new StoreTask(request, callback, context);
        // The request is given to the constructor and again as the execute argument.
        task.execute(request);
        return task;
    }
}
