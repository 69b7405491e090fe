/*
 * Delayed task that binds the manager and requests an account update. With no listener the default
 * one is installed and the return value is ignored; with a caller listener, a failed request is
 * reported to it at once as 3, and if the service was merely not ready, the pending update may
 * still run when the connection arrives.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.app.Activity;

final class UpdateAccountTask
        implements Runnable
{
    private RealNameAuthHelper owner;
    
    private Activity activity;
    
    // 实名认证监听
    private AuthListener listener;
    
    UpdateAccountTask(RealNameAuthHelper owner, Activity activity, AuthListener listener)
    {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        int ret = 0;
        RealNameAuthManager manager = RealNameAuthManager.getInstance();
        manager.init(activity);
        if (listener == null)
        {
            // 使用默认监听
            manager.setListener(RealNameAuthHelper.defaultListener);
            manager.updateAccount();
        }
        else
        {
            manager.setListener(listener);
            ret = manager.updateAccount();
            if (ret != 0)
            {
                listener.onUpdateResult(3);
            }
        }
    }
    
}
