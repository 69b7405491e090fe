package com.huawei.gamebox.buoy.sdk.manager;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.List;
import java.util.Map;

/**
 * Session state of the SDK that every part reads: what the startup reply brought (tabs, URLs,
 * notice, update info), the window flags and the download in progress. destroy empties it.
 */
public final class AppSessionStore {
    private static final String TAG = "AppSessionStore";

    private static AppSessionStore instance;

    private List<TabInfo> tabList;

    private List<String> urlList;

    private Map<String, String> noticeInfo;

    private UpdateInfo updateInfo;

    private UpdateInfo initResult;

    private boolean initialized;

    /** set by the first show of the session (BuoyOpenSDK), read by isSmallWindowCreated */
    private boolean smallWindowCreated;

    /** true while FloatWindowManager shows the buoy (small or big window) */
    private boolean windowShowing;

    /**
     * Defaults to TYPE_APPLICATION and is not reset by clear, so the game's choice outlasts
     * destroy.
     */
    private String showType = "TYPE_APPLICATION";

    private boolean accountUpdating;

    private boolean loginState;

    /**
     * downloadId and apkSize are not reset by clear, so a download started before destroy can
     * still be followed.
     */
    private long downloadId;

    private int apkSize;

    /**
     * Synchronized so concurrent first calls share one instance; the fields themselves are not
     * guarded, except in clear.
     */
    public static synchronized AppSessionStore getInstance() {
        if (instance == null) {
            instance = new AppSessionStore();
        }
        return instance;
    }

    /**
     * @return the tabs of the startup reply, filled by StatisticsManager.setTabInfo; null before
     */
    public List<TabInfo> getTabList() {
        return tabList;
    }

    /**
     * Package-private: only code in this package sets the tabs.
     */
    void setTabList(List<TabInfo> tabList) {
        this.tabList = tabList;
    }

    /**
     * @param urlList the decoded web URLs of the startup reply
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * @return the notice to show (showType, noticeId, noticeTitle, noticeUrl); null before startup
     */
    public Map<String, String> getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(Map<String, String> noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    /**
     * @param updateInfo the new version the startup reply names, null when there is none
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * @return the update info handed to onInitFinished: set by checkVersionUpdate, null when the
     *         startup reply offers no new version
     */
    public UpdateInfo getInitResult() {
        return initResult;
    }

    /**
     * Takes the stored update info as the init result. The server picks the new version from the
     * version code the startup request sends, so it is not compared again here.
     */
    public void checkVersionUpdate() {
        initResult = updateInfo;
        DebugConfig.d(TAG, "checkVersionUpdate, update offered: " + (initResult != null));
    }

    /**
     * Marks the session initialized after a successful startup reply was stored, and checks the
     * stored update info.
     */
    public void refreshSession() {
        // initialized is set first, so isNotInitialized is already false while checkVersionUpdate
        // copies the update info.
        initialized = true;
        checkVersionUpdate();
    }

    /**
     * @return true until a startup reply was stored by refreshSession
     */
    public boolean isNotInitialized() {
        return !initialized;
    }

    /**
     * @return true while the buoy is shown
     */
    public boolean isWindowShowing() {
        return windowShowing;
    }

    public void setWindowShowing(boolean showing) {
        this.windowShowing = showing;
    }

    /**
     * @return true once a small window was shown in this session (until destroy)
     */
    public boolean isSmallWindowCreated() {
        return smallWindowCreated;
    }

    public void setSmallWindowCreated(boolean created) {
        this.smallWindowCreated = created;
    }

    /**
     * @param showType "TYPE_PHONE" or "TYPE_APPLICATION", the window type of the floating windows
     */
    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * @return "TYPE_PHONE" or "TYPE_APPLICATION" (the default)
     */
    public String getShowType() {
        return showType;
    }

    /**
     * The window position is kept in pixels, which differ between the orientations, so each
     * orientation keeps its own.
     *
     * @return the prefix of the preference keys of the current orientation
     */
    public String getKeyPrefix() {
        // Reads the system-wide configuration, not the Activity's. A landscape key "x" becomes
        // "land.x", so the two orientations never overwrite each other's position.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "land." : "port.";
    }

    public void setAccountUpdating(boolean accountUpdating) {
        this.accountUpdating = accountUpdating;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    /**
     * Empties the session on destroy. The show type the game chose and a download still running
     * are kept.
     */
    public synchronized void clear() {
        tabList = null;
        urlList = null;
        noticeInfo = null;
        updateInfo = null;
        initResult = null;
        // Makes isNotInitialized true again, so a new session needs a new startup reply before it
        // counts as initialized.
        initialized = false;
        // Lets the first show of the next session mark the small window again.
        smallWindowCreated = false;
        windowShowing = false;
        accountUpdating = false;
        loginState = false;
    }
}
