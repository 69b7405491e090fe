/*
 * Runs off the caller's thread to store the role fields of a RoleInfoManager and report them to
 * the server. It first upserts a roleinfo row keyed by current user id, game area and role name.
 * Then, when the manager has a context, it sends an AddPlayerInfoReq whose reply
 * AddPlayerInfoCallback logs.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.content.ContentValues;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.PlayerInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req.AddPlayerInfoReq;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreAgent;
import com.huawei.gamebox.buoy.sdk.service.Database;
import com.huawei.hwid.openapi.OpenHwID;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RoleInfoSaveTask implements Runnable {
    private RoleInfoManager roleInfoManager;

    RoleInfoSaveTask(RoleInfoManager roleInfoManager) {
        this.roleInfoManager = roleInfoManager;
    }

    @Override
    public void run() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("gameRank", this.roleInfoManager.roleLevel);
        // This timestamp format sorts correctly as plain text, so the updateTime desc ordering in
        // getRoleInfo yields the newest row first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentValues.put("updateTime", simpleDateFormat.format(new Date()));
        // An existing row only has its rank and updateTime changed; createTime is written only
        // when a new row is inserted.
        if (Database.exists("roleinfo", "userId=? and gameArea=? and gameRole=?", new String[] {
            BuoyOpenSDK.getIntance().curUserId, this.roleInfoManager.gameZone, this.roleInfoManager.roleName})) {
            Database.update("roleinfo", contentValues, "userId=? and gameArea=? and gameRole=?", new String[] {
                BuoyOpenSDK.getIntance().curUserId, this.roleInfoManager.gameZone, this.roleInfoManager.roleName});
        } else {
            contentValues.put("createTime", simpleDateFormat.format(new Date()));
            contentValues.put("userId", BuoyOpenSDK.getIntance().curUserId);
            contentValues.put("gameArea", this.roleInfoManager.gameZone);
            contentValues.put("gameRank", this.roleInfoManager.roleLevel);
            contentValues.put("gameRole", this.roleInfoManager.roleName);
            Database.insert("roleinfo", contentValues);
        }

        if (this.roleInfoManager.context != null) {
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.packageName_ = this.roleInfoManager.context.getPackageName();
            playerInfo.roleLevel_ = this.roleInfoManager.roleLevel;
            playerInfo.roleName_ = this.roleInfoManager.roleName;
            playerInfo.sociatyName_ = this.roleInfoManager.sociatyName;
            playerInfo.zone_ = this.roleInfoManager.gameZone;
            playerInfo.accountId_ = (String) OpenHwID.getDefaultUserInfo().get("userID");
            // subAccountId_ is set only when the SDK's current user differs from the default
            // account's userID. For example, default user A with current user B sends accountId A
            // and subAccountId B.
            if (BuoyOpenSDK.getIntance().curUserId != null
                    && !BuoyOpenSDK.getIntance().curUserId.equals(playerInfo.accountId_)) {
                playerInfo.subAccountId_ = BuoyOpenSDK.getIntance().curUserId;
            }
            StoreAgent.invokeStore(AddPlayerInfoReq.newInstance(playerInfo), new AddPlayerInfoCallback(),
                    BuoyOpenSDK.getIntance().applicationContext);
        }
    }
}
