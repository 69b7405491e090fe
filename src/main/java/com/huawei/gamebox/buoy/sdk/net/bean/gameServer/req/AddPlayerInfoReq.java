/*
 * Builds the request that reports a player's game information, which is sent only in encrypted
 * form. newInstance sets the API method, serializes the PlayerInfo to JSON after a "playerInfo="
 * prefix, and encrypts that text into body_ with the shared secret key and the request's IV.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req;

import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.PlayerInfo;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 上报用户游戏必要信息
 * 
 */
public class AddPlayerInfoReq extends GameServerRequestBean
{
    public static final String APIMETHOD = "client.gs.addPlayerInfo";
    
    /**
     * body_
     */
    public String body_;
    
    /**
     * new
     * 
     * @param playerInfo 玩家信息
     * @return 玩家信息
     */
    public static AddPlayerInfoReq newInstance(PlayerInfo playerInfo)
    {
        AddPlayerInfoReq req = new AddPlayerInfoReq();
        req.method_ = APIMETHOD;
        try
        {
            
            StringBuilder builder = new StringBuilder(64);
            builder.append("playerInfo=");
            builder.append(playerInfo.toJson());
            String sourceData = builder.toString();
            // The key is the UTF-8 bytes of the secret from SharedInfo, so the SDK's
            // applicationContext must already be set. On any failure, including a null playerInfo,
            // body_ stays null and the request is still returned.
            req.body_ = AesUtil.encryptAes(sourceData,
                    SharedInfo.getInstance(BuoyOpenSDK.getIntance().applicationContext).getSecretEncryptKey()
                        .getBytes("UTF-8"),
                    req.getIV());
        }
        catch (Exception e)
        {
            DebugConfig.e(TAG, "AESBaseEncrypt exception:" + e.toString());
        }
        return req;
    }
    
    @Override
    public String toString()
    {
        return super.toString() + ",body_=" + body_;
    }
}
