package com.huawei.gamebox.buoy.sdk.widget;

import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;

/**
 * js：refresh，刷新浮标窗口（红点等状态）
 */
final class RefreshTask implements Runnable {

    /**
     * The page's js object is not needed: the refresh acts on the shared window manager.
     */
    RefreshTask(BuoyJsObject jsObject) {
    }

    @Override
    public void run() {
        // Acts on the process-wide window manager, whichever page posted the task.
        FloatWindowManager.getInstance().refresh();
    }
}
