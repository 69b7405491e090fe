/*
 * Builds the device-summary request for new gifts. The class extends StoreRequestBean directly, so
 * it carries none of the game-server fields or the encrypted token. It sends only the package name
 * and the account id from AccessTokenHelper.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;

public class NewGiftInfoRequest extends StoreRequestBean
{
    public static final String APIMETHOD = "client.gamebuoy.deviceSummary";
    
    /**
     * 应用包名
     */
    public String packageName_;
    
    /**
     * 游戏联运SDK获取到的帐号id
     */
    public String accountId_;
    
    public static NewGiftInfoRequest newInstance(Context context)
    {
        NewGiftInfoRequest req = new NewGiftInfoRequest();
        // context must not be null; it is used only to get the package name.
        req.packageName_ = context.getPackageName();
        req.accountId_ = AccessTokenHelper.getAccountId();
        req.method_ = APIMETHOD;
        return req;
    }
    
    @Override
    public String toString()
    {
        return super.toString() + ",packageName_=" + packageName_ + ",accountId_=" + accountId_;
    }
}
