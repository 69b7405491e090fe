package com.huawei.gamebox.buoy.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * The buoy SDK as a game calls it; the Activity-taking methods throw NullPointerException for a
 * null or non-Activity context.
 */
public interface IBuoyOpenSDK {
    void showSmallWindow(Context context);

    void hideSmallWindow(Context context);

    void hideBigWindow(Context context);

    void destroy(Context context);

    /**
     * @return the current user's most recently saved role (gameArea, gameRank, gameRole,
     *         updateTime), null when none is saved
     */
    HashMap<String, String> getRoleInfo(Context context);

    /**
     * @param roleInfo gameArea, gameRank and gameRole required, gameSociaty optional
     * @return false when the context or a required value is missing
     */
    boolean saveRoleInfo(HashMap<String, String> roleInfo, Context context);

    /**
     * @param type 1 for a window over all apps, 2 for a window in the game's activity
     */
    void setShowType(int type);
}
