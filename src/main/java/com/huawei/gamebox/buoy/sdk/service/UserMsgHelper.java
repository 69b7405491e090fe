/*
 * Fetches user messages and tab red-point hints from the server through StoreTask, and shows their
 * results. showMsgNotification turns a type-0 message into a system notification. Its tap either
 * opens the game box through ExtPublicProxy or opens a dialog that offers to download it.
 * Red-point state is kept in SharedInfo and mirrored onto the session tab list. requestRedPoint
 * clears a tab's stored mark before asking the server again, and showTabRedPoints sets marks from
 * the answer. refreshRedPoints reapplies stored marks, plus the first-open rule, and redraws the
 * float window if any tab is marked.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.MsgInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.RedInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req.GetUserMsgReq;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.NotificationHelper;
import com.huawei.gamebox.buoy.sdk.widget.NotificationInfo;

import java.util.List;

/**
 * UserMsgHelper
 */
public class UserMsgHelper {
    static final String TAG = UserMsgHelper.class.getSimpleName();

    /**
     * get user msg info
     */
    public static void requestUserMessages(Context context) {
        // An access token is created lazily on the SDK singleton before the request is built.
        if (BuoyOpenSDK.getIntance().accessToken == null) {
            BuoyOpenSDK.getIntance().accessToken =
                    AccessTokenHelper.createAccessToken();
        }
        // Message requests pass a null key and 0, while requestRedPoint passes a tab key and 1.
        GetUserMsgReq request = GetUserMsgReq.newInstance(null, 0);
        StoreTask task = new StoreTask(request, new UserMsgCallback(), context);
        task.execute(request);
    }

    /**
     * show a notification for the returned message
     */
    static void showMsgNotification(MsgInfo info, Context context) {
        DebugConfig.d(TAG, "msgType:" + info.msgType_);
        // Only msgType 0 produces a notification; other types are logged as errors.
        if (info.msgType_ == 0) {
            NotificationInfo notification = new NotificationInfo();
            notification.setTitle(context.getString(AppUtils.getStringId(context,
                    "buoy_notification_title_game_coupon")));
            notification.setContent(info.msg_);
            Intent intent;
            // The "my" page intent is used only when AppUtils.isAppInstalled accepts the package
            // with the 2401 argument; otherwise the download dialog is offered.
            if (AppUtils.isAppInstalled(context, "com.huawei.gamebox", 2401)) {
                DebugConfig.d(TAG, "get gamebox my intent");
                intent = new ExtPublicProxy(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_MY).createIntent();
            } else {
                DebugConfig.d(TAG, "get download gamebox dialog intent");
                intent = new Intent();
                intent.setClass(context, BaseDialogActivity.class);
                intent.putExtra("title",
                        context.getString(AppUtils.getStringId(context, "buoy_dialog_download_gamebox_title")));
                intent.putExtra("content",
                        context.getString(AppUtils.getStringId(context, "buoy_dialog_download_gamebox_tips")));
                intent.putExtra("ok",
                        context.getString(AppUtils.getStringId(context, "buoy_confirm")));
                intent.putExtra("cancel",
                        context.getString(AppUtils.getStringId(context, "buoy_cancel")));
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The listener and prepare are set on BaseDialogActivity statically now, before
                // the notification exists, so the dialog opened by a later tap uses this listener.
                BaseDialogActivity.setButtonListener(new GameBoxDownloadListener(context));
                BaseDialogActivity.prepare();
            }
            notification.setIntent(intent);
            notification.setSmallIcon(AppUtils.getDrawableId(context, "buoy_game_small_icon"));
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    AppUtils.getDrawableId(context, "buoy_game_icon")));
            NotificationHelper.showNotification(context, notification);
        } else {
            DebugConfig.e(TAG, "msgType not exists:" + info.msgType_);
        }
    }

    /**
     * get user msg info of tab
     */
    public static void requestRedPoint(String statKey) {
        // The request is sent only if the tab is currently marked, and the mark is cleared first,
        // so repeat calls for that key send nothing until it is marked again.
        if (SharedInfo.getInstance(BuoyOpenSDK.getIntance().applicationContext).hasRedTab(statKey)) {
            SharedInfo.getInstance(BuoyOpenSDK.getIntance().applicationContext)
                    .updateRedTab(statKey, false);
            GetUserMsgReq request = GetUserMsgReq.newInstance(statKey, 1);
            StoreTask task = new StoreTask(request, new RedPointCallback(), BuoyOpenSDK.getIntance().applicationContext);
            task.execute(request);
        }
    }

    /**
     * mark the tabs named in the returned red info list
     */
    static void showTabRedPoints(List<RedInfo> redInfos, Context context) {
        // Each returned red name is matched against every session tab; each match sets the flag,
        // refreshes the float window and persists the mark, so two matches cause two refreshes.
        for (RedInfo info : redInfos) {
            for (StartupResponse.TabInfo tabInfo : AppSessionStore.getInstance().getTabList()) {
                if (info.redName_ != null && info.redName_.equals(tabInfo.statKey_)) {
                    DebugConfig.d(TAG, "GetUserMsg return red exists Tab, statKey_:" + tabInfo.statKey_);
                    tabInfo.isShowRedPoint = true;
                    FloatWindowManager.getInstance().refresh();
                    SharedInfo.getInstance(context).updateRedTab(tabInfo.statKey_, true);
                }
            }
        }
    }

    /**
     * refresh tab red points
     */
    public static void refreshRedPoints(Context context) {
        int redCount = 0;
        // markOpened's result is negated, so firstOpen is true exactly when it returns false.
        boolean firstOpen = !SharedInfo.getInstance(context).markOpened();
        DebugConfig.d(TAG, "red info in sharedinfo:" + SharedInfo.getInstance(context).getRedTab());
        List<StartupResponse.TabInfo> tabList = AppSessionStore.getInstance().getTabList();
        // A tab can add to redCount twice, once for a stored mark and once for the first-open rule
        // on "my"; only whether the count is above zero matters.
        for (StartupResponse.TabInfo tabInfo : tabList) {
            if (SharedInfo.getInstance(context)
                    .hasRedTab(tabInfo.statKey_)) {
                DebugConfig.d(TAG, "exists Tab red point, statKey_:" + tabInfo.statKey_);
                tabInfo.isShowRedPoint = true;
                redCount++;
            }
            // 首次打开时在my Tab上显示小红点
            if ("my".equals(tabInfo.statKey_) && firstOpen) {
                DebugConfig.i(TAG, "First open, my tab is red.");
                tabInfo.isShowRedPoint = true;
                redCount++;
            }
        }
        // The float window is redrawn once, and only when at least one tab was marked.
        if (redCount > 0) {
            FloatWindowManager.getInstance().refresh();
        }
    }

}
