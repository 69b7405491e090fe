/*
 * Turns an encrypted account result into a key/value map and decides whether the login counts as
 * successful. For one status it drives follow-up SDK work; for the others it hands the map back to
 * the caller. The static handler does not use the singleton instance. It runs in a fixed order:
 * clear the session's updating flag, check inputs, decrypt, parse the JSON, flatten the values to
 * strings, then branch on loginStatus.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;
import com.huawei.gamebox.buoy.sdk.service.NoticeHelper;
import com.huawei.gamebox.buoy.sdk.service.UserMsgHelper;
import com.huawei.gamebox.buoy.sdk.service.realnameauth.RealNameAuthHelper;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.tools.encrypt.HwIDSecret;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {
    private static final String TAG = "AccountManager";

    private static AccountManager instance = null;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 处理登录信息
     *
     * @param aUserInfoEncoded 加密后的UserInfo
     * @param aUserInfo        用户信息回调
     * @param aContext         处理是在Activity中进行
     * @return loginStatus为1或2时返回true
     */
    public static boolean handleUserInfo(String aUserInfoEncoded, UserInfo aUserInfo, Context aContext) {

        // The updating flag is cleared first, so every exit path, including the early failures
        // below, leaves the session no longer marked as updating.
        AppSessionStore.getInstance().setAccountUpdating(false);

        boolean loggedIn = false;
        // A non-Activity context stops processing here, because the later real-name check casts
        // the context to Activity.
        if (!(aContext instanceof Activity)) {
            DebugConfig.e(TAG, "onUserInfo's aContext is not a Activity");
            return false;
        }
        // An uninitialised session only shows a toast; processing still continues.
        if (AppSessionStore.getInstance().isNotInitialized()) {
            Toast.makeText(aContext, AppUtils.getStringId(aContext, "buoy_noInit"), Toast.LENGTH_LONG).show();
        }

        if (aUserInfo == null) {
            DebugConfig.e(TAG, "UserInfo is null");
            return false;
        }

        if (StringUtil.isNull(aUserInfoEncoded)) {
            DebugConfig.e(TAG, "userInfo is null");
            return false;
        }

        String userInfo = null;
        try {
            userInfo = HwIDSecret.decrypt(aContext, aUserInfoEncoded);
        } catch (Exception e) {
            DebugConfig.e(TAG, "Fail to decode userInfo:");
            return false;
        }
        JSONObject userInfoJson = null;
        try {
            userInfoJson = new JSONObject(userInfo);
        } catch (Exception e) {
            DebugConfig.e(TAG, "Fail to parse userInfo:" + e.toString());
            return false;
        }

        // Every JSON value is flattened with String.valueOf, so a number such as 1 becomes the
        // text "1", which is what the loginStatus comparisons below test against.
        Iterator<String> userIterator = userInfoJson.keys();
        HashMap<String, String> resultMap = new HashMap<String, String>();
        String key = null;
        String value = null;
        while (userIterator.hasNext()) {

            key = userIterator.next();
            try {
                value = String.valueOf(userInfoJson.get(key));
            } catch (JSONException e) {
                DebugConfig.e(TAG, "Fail to change json to map, no key:" + key);
            }
            resultMap.put(key, value);
        }

        // loginStatus "1" and "2" both return true. With "2" the map goes straight to the caller's
        // UserInfo. With "1" the SDK's user id and access token are refreshed, then notices,
        // messages, red points and the real-name check run, and the UserInfo is reached only
        // through the notice handler. Any other value, including a missing key, hands the map to
        // the UserInfo and returns false.
        if ("1".equals(resultMap.get("loginStatus")) || "2".equals(resultMap.get("loginStatus"))) {
            if ("2".equals(resultMap.get("loginStatus"))) {
                aUserInfo.dealUserInfo(resultMap);
                loggedIn = true;
            } else {
                // 更新sdk中的userid和accessToken
                BuoyOpenSDK.getIntance().curUserId = resultMap.get("userID");
                BuoyOpenSDK.getIntance().accessToken = AccessTokenHelper.getAccessToken();
                NoticeHelper.handleNoticeType(aContext, resultMap, aUserInfo);
                UserMsgHelper.requestUserMessages(aContext);
                UserMsgHelper.refreshRedPoints(aContext);
                RealNameAuthHelper.getInstance().checkRealName((Activity) aContext, null);
                loggedIn = true;
            }
        } else {
            aUserInfo.dealUserInfo(resultMap);
        }
        return loggedIn;

    }
}
