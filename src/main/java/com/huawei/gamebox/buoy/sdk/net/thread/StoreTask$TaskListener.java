package com.huawei.gamebox.buoy.sdk.net.thread;

/**
 * Takes over a StoreTask's result: set on a task, it gets onPostExecute instead of the callback,
 * and is told of a cancel.
 */
public interface StoreTask$TaskListener {
    void onPostExecute(StoreTask task);

    void onCancelled(StoreTask task);
}
