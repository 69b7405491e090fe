/*
 * Prepares and drives the game notice that may be shown before user info is handed on.
 * decodeNoticeContent fills defaults into the server's game info map and Base64-decodes the notice
 * text. showNotice saves that text to a file and stores a showType of "1", "2" or "3" in
 * AppSessionStore. handleNoticeType later reads that showType. For "1" it first asks the server
 * whether this user should see the notice; for "2" it opens the notice dialog at once; for "3" it
 * skips the notice and goes straight to dealUserInfo and a role toast.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidReq;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;
import com.huawei.gamebox.buoy.sdk.widget.UserInfoCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * NoticeHelper
 */
public class NoticeHelper {
    static final String TAG = NoticeHelper.class.getSimpleName();

    /**
     * get notice path
     */
    public static String getNoticeFilePath(Context context) {
        // Builds <filesDir>/gamebox/noticeFile.html, the same file saveNoticeContent writes, so
        // both must change together.
        StringBuilder filePath = new StringBuilder(context.getFilesDir().getAbsolutePath());
        filePath.append(File.separator).append("gamebox").append(File.separator)
                .append("noticeFile.html");
        return filePath.toString();
    }

    /**
     * store the notice info and the type of notice to show
     * @param gameInfos     gameinfo
     */
    public static void showNotice(Context context, Map<String, String> gameInfos) {
        String showType;
        String isShowNotice;
        String isNeedUser;
        String noticeContent;
        Map<String, String> noticeInfos = new HashMap<String, String>();
        // Without game info the notice is skipped and only showType "3" is stored.
        if (gameInfos == null) {
            showType = "3";
        } else {
            isShowNotice = gameInfos.get("isShowNotice");
            isNeedUser = gameInfos.get("isNeedUser");
            noticeContent = gameInfos.get("noticeContent");
            // The save runs only after both flags match, and short-circuiting means it runs at
            // most once per call; a failed save falls through to type "3".
            if ("1".equals(isShowNotice)
                    && "1".equals(isNeedUser)
                    && saveNoticeContent(context, noticeContent)) {
                showType = "1";
            } else if ("1".equals(isShowNotice)
                    && "0".equals(isNeedUser)
                    && saveNoticeContent(context, noticeContent)) {
                showType = "2";
            } else {
                showType = "3";
            }
        }

        // showType is always stored; id, title and url are copied only when game info exists and
        // may be null if those keys are missing.
        noticeInfos.put("showType", showType);
        if (gameInfos != null) {
            noticeInfos.put("noticeId", gameInfos.get("noticeId"));
            noticeInfos.put("noticeTitle", gameInfos.get("noticeTitle"));
            noticeInfos.put("noticeUrl", gameInfos.get("noticeUrl"));
        }
        // This replaces any notice info stored earlier in the session.
        AppSessionStore.getInstance().setNoticeInfo(noticeInfos);
    }

    /**
     * modify the notice info
     * @param gameInfos gameinfo
     */
    public static void decodeNoticeContent(final HashMap<String, String> gameInfos) {
        // Works on the map in place, so showNotice later sees the defaults and the decoded text.
        String isShowNotice;
        isShowNotice = gameInfos.get("isShowNotice");
        // When the flag is absent, it is set to "0" and the other keys are left untouched.
        if (isShowNotice == null) {
            isShowNotice = "0";
            gameInfos.put("isShowNotice", isShowNotice);
        } else {
            if (gameInfos.get("noticeTitle") == null) {
                gameInfos.put("noticeTitle", "");
            }
            if (gameInfos.get("noticeUrl") == null) {
                gameInfos.put("noticeUrl", "");
            }
            if (gameInfos.get("isNeedUser") == null) {
                gameInfos.put("isNeedUser", "0");
            }
            if (gameInfos.get("noticeId") == null) {
                gameInfos.put("noticeId", "0");
            }
            String content = gameInfos.get("noticeContent");
            // Missing content forces isShowNotice to "0", which makes showNotice pick type "3".
            if (content == null) {
                gameInfos.put("isShowNotice", "0");
            } else {
                try {
                    byte[] buf = Base64Util.decode(content);
                    // The Base64 bytes are read as UTF-8 text; if the charset is unsupported the
                    // content becomes an empty string.
                    gameInfos.put("noticeContent", new String(buf, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    gameInfos.put("noticeContent", "");
                }
            }
        }
    }

    /**
     * showRoleToast
     * @param roleInfo roleinfo need to show
     * @param context context info
     */
    protected static void showRoleToast(final HashMap<String, String> roleInfo,
                                        final Context context) {
        // A null or empty map only logs an error; no toast is shown.
        if (roleInfo != null && !roleInfo.isEmpty()) {
            String area  = roleInfo.get("gameArea");
            String rank = roleInfo.get("gameRank");
            String role = roleInfo.get("gameRole");
            String loginTime = roleInfo.get("updateTime");
            StringBuilder roleInfoToast = new StringBuilder();

            String tempRoleInfo = AppUtils.getString(context, "buoy_game_user_role");
            String tempArea = AppUtils.getString(context, "buoy_game_user_area");
            String tempRank = AppUtils.getString(context, "buoy_game_user_rank");
            String tempLoginTime = AppUtils.getString(context, "buoy_game_user_login_time");
            String userInfo = AppUtils.getString(context, "buoy_game_user_login_info");
            // The role, area and rank lines are left out only when the value is exactly an empty
            // string; login time is checked with StringUtil.isNull. For example, role "Mage", area
            // "" and rank "5" give the role and rank lines only.
            roleInfoToast.append("".equals(role) ? "" : tempRoleInfo + role + "\n");
            roleInfoToast.append("".equals(area) ? "" : tempArea + area
                    + "\n");
            roleInfoToast.append("".equals(rank) ? "" : tempRank + rank
                    + "\n");
            roleInfoToast.append(StringUtil.isNull(loginTime) ? "" : tempLoginTime + loginTime);

            // The toast shows the header string on the first line and the collected lines below
            // it, for the long duration.
            Toast.makeText(context, userInfo + "\n" + roleInfoToast, Toast.LENGTH_LONG).show();
        } else {
            DebugConfig.e(TAG, "roleInfo is empty, showRoleToast failed!");
        }
    }

    /**
     * save notice content to the app's files directory
     * @param noticeContent the context saved
     * @return if the file is saved successfully.
     */
    private static boolean saveNoticeContent(final Context context, final String noticeContent) {
        // a null content is saved as an empty file
        String noticeContentTemp = (noticeContent == null) ? "" : noticeContent;
        // File.getPath drops the trailing separator, which is why it is added back before the
        // directory is passed to writeFile.
        File noticeFile = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "gamebox" + File.separator);
        return AppUtils.writeFile(noticeFile.getPath() + File.separator,
                "noticeFile.html", noticeContentTemp);
    }

    /**
     * handle notice type.
     * @param context context
     * @param busContent business content
     * @return handle successfully
     */
    public static boolean handleNoticeType(Context context, HashMap<String, String> busContent,
                                          final UserInfo businessInfo) {
        // The result is never changed, so this method always returns true.
        boolean isHandleSuccess = true;
        final int dialogTheme = AppUtils.getStyleId(context, "buoy_baseDialog");
        final Context applicationContext = context.getApplicationContext();
        // Defaults to type "3" when showNotice never stored anything, so the following get has a
        // map to read.
        if (AppSessionStore.getInstance().getNoticeInfo() == null) {
            HashMap<String, String> noticeInfo = new HashMap<String, String>();
            noticeInfo.put("showType", "3");
            AppSessionStore.getInstance().setNoticeInfo(noticeInfo);
        }
        String showType = AppSessionStore.getInstance().getNoticeInfo().get("showType");
        // if need notice user show Notice after validate
        if ("1".equals(showType)) {
            // Type "1": the decision is asynchronous, and NoticeValidCallback either shows the
            // dialog or continues directly once the response arrives.
            NoticeUserValidReq req = NoticeUserValidReq.newInstance(context);
            StoreTask task = new StoreTask(req, new NoticeValidCallback(context, businessInfo,
                    busContent, applicationContext, dialogTheme), context, 2);
            task.execute(req);
            // if don't need to validate.
        } else if ("2".equals(showType)) {
            // The same event key and value are reported in NoticeValidCallback just before it
            // shows the dialog.
            HianalyticsService.getInstance().reportEvent(context.getApplicationContext(),
                    "15030112", "01");
            UserInfoCallback callback = new RoleInfoCallback(businessInfo, busContent,
                    applicationContext);

            Dialog dialog = new NoticeDialog(context, callback, dialogTheme);
            // setCancelable(false) stops the back key and outside touches from closing the dialog.
            dialog.setCancelable(false);
            dialog.show();
            // don't show notice
        } else if ("3".equals(showType)) {
            // Type "3" hands the user info on at once and then toasts the role; any other showType
            // does nothing.
            businessInfo.dealUserInfo(busContent);
            showRoleToast(BuoyOpenSDK.getIntance().getRoleInfo(applicationContext),
                    applicationContext);
        }
        return isHandleSuccess;
    }

}
