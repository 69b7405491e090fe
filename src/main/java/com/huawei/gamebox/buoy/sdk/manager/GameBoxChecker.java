/*
 * Answers questions about an installed companion package: whether it is present at a version high
 * enough for a feature tab, what state the record tab is in, and whether its signature matches.
 * Tab version requirements come from the tab list held by AppSessionStore. The accepted signatures
 * are set from the startup response through setSign, and until then checkSign falls back to a
 * local check. showDownloadDialog starts a confirm/cancel dialog activity that offers the
 * download.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.manager.state.GameBoxStateManager;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.service.GameBoxDownloadListener;
import com.huawei.gamebox.buoy.sdk.service.SignatureChecker;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.List;

/**
 * gamebox信息检查
 */
public class GameBoxChecker {

    static String TAG = GameBoxChecker.class.getSimpleName();
    /**
     * Comma-separated list of accepted signatures; it stays null until setSign is called, and
     * while it is null checkSign uses the local check.
     */
    private String sign = null;
    private static GameBoxChecker instance = null;

    public static synchronized GameBoxChecker getInstance() {
        if (instance == null) {
            instance = new GameBoxChecker();
        }
        return instance;
    }

    /**
     * 显示GameBox下载界面
     *
     * @param context 界面的父类，比如Activity的对象
     */
    public static void showDownloadDialog(final Context context) {
        if (context == null) {
            DebugConfig.e(TAG, "params is invalid: the context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BaseDialogActivity.class);
        String title = context.getString(AppUtils.getStringId(context, "buoy_dialog_download_gamebox_title"));
        String content = context.getString(AppUtils.getStringId(context, "buoy_dialog_download_gamebox_tips"));
        String okButton = context.getString(AppUtils.getStringId(context, "buoy_confirm"));
        String cancelButton = context.getString(AppUtils.getStringId(context, "buoy_cancel"));
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("ok", okButton);
        intent.putExtra("cancel", cancelButton);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The listener and prepared state are static on BaseDialogActivity, so they are set before
        // the activity starts.
        BaseDialogActivity.setButtonListener(new GameBoxDownloadListener(context));
        BaseDialogActivity.prepare();
        context.startActivity(intent);
    }

    /**
     * 获取特性对应的gamebox版本是否符合要求
     *
     * @param context 上下文
     * @param tabId   特性ID
     * @return 是否符合要求，true表示符合要求，false表示不符合要求
     */
    public static boolean isVersionSupported(Context context, String tabId) {
        if (context == null || tabId == null) {
            return false;
        }

        // GameBox当前版本
        int currentVersion = DeviceInfoUtil.getAppVersionCode(context, "com.huawei.gamebox");
        String requestVersion = "";
        // The state is reset to 0 on each call and set to 1 only when the package is missing, so
        // readers of GameBoxStateManager see the result of the latest check.
        GameBoxStateManager.getInstance().setState(0);
        // 先看是否安装了GameBox
        if (currentVersion < 0) {
            GameBoxStateManager.getInstance().setState(1);
        } else {
            // GameBox版本不能低于特性要求的版本
            List<TabInfo> tabs = AppSessionStore.getInstance().getTabList();
            if (tabs == null) {
                return false;
            }
            for (TabInfo item : tabs) {
                if (tabId.equals(item.tabId_)) {
                    requestVersion = item.versioncode_;
                    DebugConfig.d(TAG, "the tab info is:" + item.toString());
                    break;
                }
            }
            // For a matching tab, an installed version 80000 against a required "70000" gives
            // true, and 60000 gives false. If no tab matches, requestVersion stays as initialised.
            boolean versionSupported = currentVersion >= StringUtil.toInteger(requestVersion);
            DebugConfig.d(TAG,
                    "the feature needs higher version gamebox, current vesion:"
                            + currentVersion + ", request version:" + requestVersion);
            return versionSupported;
        }
        return false;
    }

    /**
     * 获取app中战绩tab的状态
     *
     * @param context 上下文
     * @return 0表示战绩tab存在且版本支持，1表示不存在，2表示gamebox版本不支持
     */
    public static int getRecordTabStatus(Context context) {
        String tabId = null;
        List<TabInfo> tabs = AppSessionStore.getInstance().getTabList();
        // With no tab list there can be no record tab, so the status is 1 (not present).
        if (tabs == null) {
            return 1;
        }
        for (TabInfo item : tabs) {
            // The record tab is found by its statKey_ rather than its tabId_, and the first match
            // wins.
            if ("record".equals(item.statKey_)) {
                tabId = item.tabId_;
                break;
            }
        }
        if (tabId == null) {
            return 1;
        }
        // isVersionSupported also updates GameBoxStateManager as a side effect.
        if (!isVersionSupported(context, tabId)) {
            return 2;
        }
        return 0;
    }

    /**
     * 设置GameBox签名
     *
     * @param sign GameBox签名，多个以逗号分隔
     */
    public final void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 检查GameBox的签名是否匹配
     *
     * @return true：成功；false：失败
     */
    public final boolean checkSign(Context context) {
        // Each comma-separated signature is tried in turn and the first installed match returns
        // true; for example, "a,b" succeeds if the package is signed with b.
        if (!StringUtil.isNull(this.sign)) {
            String[] validSign = sign.split(",");
            for (String item : validSign) {
                if (SignatureChecker.isPackageInstalled(context, "com.huawei.gamebox", item)) {
                    return true;
                }
            }
            DebugConfig.d(TAG, "the sign of gamebox is not valid");
            return false;
        } else {
            DebugConfig.d(TAG, "do not get the sign of gamebox from server, check it using local sign");
            return AppUtils.checkLocalSign(context, "com.huawei.gamebox");
        }
    }
}
