package com.huawei.gamebox.buoy.sdk.service;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;

/**
 * Account values of the user signed in to the sign-in service.
 */
public final class AccessTokenHelper {
    private AccessTokenHelper() {
    }

    /**
     * @return the signed-in user's access token, null when nobody is signed in
     */
    public static String getAccessToken() {
        return getUserValue("accesstoken");
    }

    /**
     * Used when the SDK holds no token yet: takes the signed-in user's.
     *
     * @return the signed-in user's access token, null when nobody is signed in
     */
    public static String createAccessToken() {
        // Reads the current token; nothing new is requested here.
        return getAccessToken();
    }

    /**
     * @return the signed-in account's user id, null when nobody is signed in
     */
    public static String getAccountId() {
        return getUserValue("userID");
    }

    /**
     * @return the user the game logged in (BuoyOpenSDK.curUserId), else the signed-in account's id
     */
    public static String getUserId() {
        String userId = BuoyOpenSDK.getIntance().curUserId;
        // When StringUtil.isNull holds for curUserId, the signed-in account's id is used instead.
        return StringUtil.isNull(userId) ? getAccountId() : userId;
    }

    private static String getUserValue(String key) {
        // Both values come from the same default user map, which is read again on every call.
        return OpenHwID.getDefaultUserInfo().get(key);
    }
}
