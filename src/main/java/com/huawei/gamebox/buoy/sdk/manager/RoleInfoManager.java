/*
 * Holds the latest role details reported by the game and persists them per account. saveRoleInfo
 * copies the map into fields and passes this shared singleton to a RoleInfoSaveTask on a new
 * thread, which reads those fields later. getRoleInfo reads the newest stored row for the SDK's
 * current user id. setContext must be called first, because saving refuses to run without a
 * context.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.Database;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoleInfoManager {
    private static RoleInfoManager instance = null;

    /**
     * These fields are package-private so that RoleInfoSaveTask can read them after saveRoleInfo
     * returns; a second save before the task runs changes what it writes.
     */
    Context context;

    String gameZone;

    String roleLevel;

    String roleName;

    String sociatyName;

    public static synchronized RoleInfoManager getInstance() {
        if (instance == null) {
            instance = new RoleInfoManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 保存角色信息
     *
     * @param roleInfoMap 角色信息
     * @return 是否成功
     */
    public boolean saveRoleInfo(HashMap<String, String> roleInfoMap) {
        if (context == null) {
            DebugConfig.e("RoleInfoManager", "the context is null");
            return false;
        }
        this.gameZone = roleInfoMap.get("gameArea");
        this.roleLevel = roleInfoMap.get("gameRank");
        this.roleName = roleInfoMap.get("gameRole");
        this.sociatyName = roleInfoMap.get("gameSociaty");
        // Area, rank and role name are required, while the sociaty name may be null.
        if (StringUtil.isNull(this.gameZone) || StringUtil.isNull(this.roleLevel) || StringUtil.isNull(this.roleName)) {
            DebugConfig.e("RoleInfoManager", "role info exists null");
            return false;
        }
        // The database is initialised on the caller's thread before the background task touches
        // it.
        Database.init(context);
        new Thread(new RoleInfoSaveTask(this)).start();
        return true;
    }

    /**
     * 获取角色信息
     *
     * @return 角色信息
     */
    public HashMap<String, String> getRoleInfo() {
        if (context != null) {
            Database.init(context);
        }
        HashMap<String, String> roleInfoMap = new HashMap<>();
        JSONArray roleInfoArray = Database.queryToJson("roleinfo", new String[] {"gameArea", "gameRank",
            "gameRole", "updateTime"}, "userId=?", new String[] {BuoyOpenSDK.getIntance().curUserId},
            "updateTime desc");
        // isNull(0) is also true for an empty array, so having no stored row returns null.
        // Otherwise the first row is used, which is the newest because of the updateTime desc
        // ordering.
        if (!roleInfoArray.isNull(0)) {
            try {
                String gameArea = ((JSONObject) roleInfoArray.get(0)).getString("gameArea");
                String gameRank = ((JSONObject) roleInfoArray.get(0)).getString("gameRank");
                String gameRole = ((JSONObject) roleInfoArray.get(0)).getString("gameRole");
                String updateTime = ((JSONObject) roleInfoArray.get(0)).getString("updateTime");
                roleInfoMap.put("gameArea", gameArea);
                roleInfoMap.put("gameRank", gameRank);
                roleInfoMap.put("gameRole", gameRole);
                roleInfoMap.put("updateTime", updateTime);
                return roleInfoMap;
            } catch (JSONException e) {
                DebugConfig.e("RoleInfoManager", "fail to get role detail in " + "BuoyOpenSDK.getRoleInfo");
                return null;
            }
        }
        DebugConfig.d("RoleInfoManager", "roleInfo is null in " + "BuoyOpenSDK.getRoleInfo");
        return null;
    }
}
