/*
 * Base class for the game-server requests, which are routed through the "gbApi" store API. The
 * constructor fills in the network type, app id and package name from the BuoyOpenSDK singleton,
 * so that singleton and its applicationContext must be set before any request is built. Subclasses
 * call getAESAT to encrypt the access token, and getNspKey signs the request data.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.util.ContextUtil;
import com.huawei.gamebox.buoy.sdk.core.util.SignatureUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class GameServerRequestBean extends StoreRequestBean
{
    protected String code_ = "0500";
    
    protected String net_ = null;
    
    protected String appId_ = null;
    
    protected String packageName_ = null;
    
    protected String ver_ = "1.1";
    
    public GameServerRequestBean()
    {
        this.storeApi = "gbApi";
        // The network type is read once here, when the request object is created.
        this.net_ = String.valueOf(ContextUtil.getNetworkType(BuoyOpenSDK.getIntance().applicationContext));
        this.appId_ = BuoyOpenSDK.getIntance().appId;
        this.packageName_ = BuoyOpenSDK.getIntance().applicationContext.getPackageName();
    }
    
    /**
     * @return AES 加密后的 accessToken
     */
    protected String getAESAT()
    {
        // Starts as null and stays null when encryption throws, so callers receive null rather
        // than an exception.
        String accessToken = null;
        try
        {
            accessToken = AesUtil.encryptAes(BuoyOpenSDK.getIntance().accessToken,
                SharedInfo.getInstance(BuoyOpenSDK.getIntance().applicationContext).getSecretEncryptKey()
                    .getBytes("UTF-8"),
                getIV());
        }
        catch (Exception e)
        {
            DebugConfig.e(TAG, "AESBaseEncrypt Exception:" + e.toString());
        }
        return accessToken;
    }
    
    /**
     * getNspKey
     * 
     * @param method method
     * @param sourceData 签名串
     * @param context Context
     * @return Signature
     */
    @Override
    protected String getNspKey(String method, String sourceData, Context context)
    {
        // Signs with the key that getAppKey returns for this method. The result is trimmed and
        // passed through StringUtil.encode2utf8, and a null signature is returned as null.
        String keyValue = SignatureUtil.sign(sourceData, getAppKey(method, context));
        if (keyValue != null)
        {
            keyValue = StringUtil.encode2utf8(keyValue.trim());
        }
        return keyValue;
    }
    
    @Override
    public String toString()
    {
        return super.toString() + ",code_=" + code_ + ",net_=" + net_ + ",appId_=" + appId_ + ",packageName_="
            + packageName_ + ",ver_=" + ver_;
    }
    
}
