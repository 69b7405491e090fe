/*
 * Default callback used when no listener is given: it logs both results and, when a check reports
 * 2, asks the manager to update the account, whose result then returns through the listener set at
 * that time.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 默认的实名认证回调
 */

final class DefaultAuthListener
        implements AuthListener
{
    @Override
    public final void onCheckResult(int result)
    {
        DebugConfig.d(RealNameAuthHelper.TAG, "onCheckResult result:" + result);
        if (result == 2)
        {
            // 帐号需要更新
            RealNameAuthManager.getInstance().updateAccount();
        }
    }
    
    @Override
    public final void onUpdateResult(int result)
    {
        DebugConfig.d(RealNameAuthHelper.TAG, "onUpdateResult result:" + result);
        
    }
}
