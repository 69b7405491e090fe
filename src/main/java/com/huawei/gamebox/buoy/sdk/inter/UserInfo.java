package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

/**
 * Implemented by the game: receives the signed-in user's info once the SDK has handled it.
 */
public interface UserInfo {
    /**
     * @param userInfo the user's info, each value as text (userID, loginStatus, ...)
     */
    void dealUserInfo(HashMap<String, String> userInfo);
}
