/*
 * Callback for the asynchronous sign-in started after the startup response. When user info
 * arrives, it refreshes the SDK access token, requests user messages and redraws the red dots,
 * shows the sign-in banner with the user name, and runs a real-name check, all against the
 * activity TopNoticeManager saved in startupExecute. The check passes no listener, so it follows
 * the stored check interval.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;
import com.huawei.gamebox.buoy.sdk.service.UserMsgHelper;
import com.huawei.gamebox.buoy.sdk.service.realnameauth.RealNameAuthHelper;
import com.huawei.hwid.openapi.out.IHwIDCallBack;

/**
 * Startup后对于异步登录的回调
 */

final class AsyncLoginCallback
        implements IHwIDCallBack
{
    
    private TopNoticeManager owner;
    
    AsyncLoginCallback(TopNoticeManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onUserInfo(String userInfo)
    {
        // 获取accessToken信息
        BuoyOpenSDK.getIntance().accessToken = AccessTokenHelper.getAccessToken();
        
        // 显示浮标红点，检查是否有新的消息
        UserMsgHelper.requestUserMessages(owner.activity);
        UserMsgHelper.refreshRedPoints(owner.activity);
        
        // 显示顶部小黄条
        TopNoticeManager.showAsyncLoginNotice(owner.activity, userInfo);
        
        // checkRealName
        RealNameAuthHelper.getInstance().checkRealName(owner.activity, null);
    }
    
}
