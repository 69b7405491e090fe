package com.huawei.gamebox.buoy.sdk.manager;

import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;

import java.util.List;

/**
 * Keeps the tab information that the statistics of a tab click refer to; it is what fills the
 * session's tab list from a startup reply.
 */
public final class StatisticsManager {
    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Drops the instance and the session's tab list, before a new startup reply fills it.
     */
    public static synchronized void reset() {
        // The next getInstance makes a fresh instance, and the session's tab list is emptied with
        // it, so no tabs of the old reply remain.
        instance = null;
        AppSessionStore.getInstance().setTabList(null);
    }

    /**
     * @param tabInfo the tabs of the startup reply
     */
    public static void setTabInfo(List<TabInfo> tabInfo) {
        // A null list empties the session's tab list, as reset does.
        AppSessionStore.getInstance().setTabList(tabInfo);
    }
}
