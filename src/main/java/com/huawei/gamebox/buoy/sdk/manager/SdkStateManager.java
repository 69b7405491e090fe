package com.huawei.gamebox.buoy.sdk.manager;

import com.huawei.gamebox.buoy.sdk.manager.state.GameBoxStateManager;

/**
 * Puts the SDK's state holders back to their start when the SDK is destroyed.
 */
public final class SdkStateManager {
    private SdkStateManager() {
    }

    /**
     * Drops the statistics and the tab list they filled.
     */
    public static void reset() {
        // Also empties the session's tab list, not only the statistics instance.
        StatisticsManager.reset();
    }

    /**
     * Forgets the game center's install state.
     */
    public static void clearState() {
        // 0 is also the value before any check, so afterwards the game center counts as installed
        // or unchecked.
        GameBoxStateManager.getInstance().setState(0);
    }
}
