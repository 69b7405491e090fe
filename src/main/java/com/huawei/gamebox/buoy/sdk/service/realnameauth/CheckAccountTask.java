/*
 * Runs a real-name check after the helper's short delay, binding the manager through init first.
 * With a caller listener, that listener gets the remote result, or 3 at once when checkAccount
 * cannot issue the call. Without one, the default listener is installed and the start time is
 * stored, so the helper's interval throttle applies to later automatic checks.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

/**
 * 延迟执行的实名认证检查任务
 */
final class CheckAccountTask
        implements Runnable
{
    private RealNameAuthHelper owner;
    
    private Activity activity;
    
    private AuthListener listener;
    
    private SharedInfo gameSettings;
    
    /**
     * Captured by the helper before the delay, so the stored time is the moment the throttle was
     * evaluated.
     */
    private long startTime;
    
    /**
     * @param owner 所属的helper
     * @param activity 当前Activity
     * @param listener 调用方传入的监听，可为null
     * @param gameSettings 保存检查时间用的配置
     * @param now 检查开始的时间
     */
    CheckAccountTask(RealNameAuthHelper owner, Activity activity, AuthListener listener, SharedInfo gameSettings,
            long now)
    {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
        this.gameSettings = gameSettings;
        this.startTime = now;
    }
    
    @Override
    public final void run()
    {
        RealNameAuthManager manager = RealNameAuthManager.getInstance();
        manager.init(activity);
        if (listener != null)
        {
            manager.setListener(listener);
            // Non-zero means the service was not ready or the remote call threw. In the not-ready
            // case needCheck stays set and the connection may still replay the check, so the
            // listener can receive 3 and later a real result.
            if (manager.checkAccount() != 0)
            {
                listener.onCheckResult(3);
            }
        }
        else
        {
            // 使用默认监听
            manager.setListener(RealNameAuthHelper.defaultListener);
            
            manager.checkAccount();
            
            // 保存当前检测的时间
            gameSettings.setLastRealNameCheckTime(startTime);
        }
    }
    
}
