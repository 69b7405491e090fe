/*
 * Entry point for real-name checks and updates. Both public methods return early unless
 * GameBoxChecker accepts the activity's signature, then launch a transfer activity and post a task
 * that binds the manager and sends the request 300 ms later. checkRealName without a listener is
 * throttled by the game interval stored in SharedInfo, and its task records when the check ran;
 * with a listener the throttle is skipped.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;

import com.huawei.gamebox.buoy.sdk.manager.GameBoxChecker;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 和实名注册 service 交互的helper，实际上就封装了 RealNameAuthManager
 */
public class RealNameAuthHelper
{
    static final String TAG = RealNameAuthHelper.class.getSimpleName();
    
    // 单例
    private static RealNameAuthHelper instance;
    
    /**
     * Shared by both task types whenever the caller passes no listener.
     */
    static AuthListener defaultListener = new DefaultAuthListener();
    
    /**
     * Lazily created; synchronized so concurrent first calls get one instance.
     */
    public static synchronized RealNameAuthHelper getInstance()
    {
        if (instance == null)
        {
            instance = new RealNameAuthHelper();
        }
        return instance;
    }
    
    /**
     * 检查实名认证。
     */
    public final void checkRealName(final Activity context, final AuthListener listener)
    {
        if (!isBuoyAvailable(context))
        {
            return;
        }
        
        boolean checkDetailResult = true;
        final SharedInfo gameSettings = SharedInfo.getInstance(context);
        final long now = System.currentTimeMillis();
        
        // The throttle covers only automatic checks; a caller-supplied listener always gets a
        // check.
        if (listener == null)
        {
            // 判断是否提示过
            int gameInterval = gameSettings.getGameInterval();
            long lastNoticeTime = gameSettings.getLastRealNameCheckTime();
            DebugConfig.d(TAG,
                    "checkAccount lastNoticeTime:" + lastNoticeTime + ", now:" + now + ", gameInterval:" + gameInterval);
            // A negative interval turns automatic checks off; a stored time of 0 or less means
            // never checked. Example: interval 24 and a last check 10 hours ago gives 10 h < 24 h,
            // so nothing runs; after 25 hours the check proceeds.
            if (gameInterval < 0 || (lastNoticeTime > 0 && now - lastNoticeTime < gameInterval * DateUtils.HOUR_IN_MILLIS))
            {
                // 未到提示间隔，不检查
                checkDetailResult = false;
            }
            
        }
        
        if (!checkDetailResult)
        {
            return;
        }
        else
        {
            startTransferActivity(context);
        }
        
        // 启动新任务去检查
        Runnable task = new CheckAccountTask(this, context, listener, gameSettings, now);
        
        // 延时一下再执行
        Handler handler = new Handler();
        // new Handler() uses the calling thread's looper, so this must be called on a thread that
        // has one, such as the UI thread; the task runs 300 ms after the transfer activity was
        // requested.
        handler.postDelayed(task, 300L);
        
    }
    
    /**
     * 更新实名认证。
     */
    public final void updateRealName(final Activity context, final AuthListener listener)
    {
        if (!isBuoyAvailable(context))
        {
            return;
        }
        startTransferActivity(context);
        
        // 启动新任务去更新
        Runnable task = new UpdateAccountTask(this, context, listener);
        
        // 延时一下再执行
        Handler handler = new Handler();
        handler.postDelayed(task, 300L);
        
    }
    
    /**
     * 启动transfer Activity
     */
    private static void startTransferActivity(Activity context)
    {
        // A launch failure, such as no matching activity, is only logged, so the check or update
        // is still scheduled.
        try
        {
            Intent intent = new Intent("com.huawei.gamebox.transferactivity");
            intent.setPackage("com.huawei.gamebox");
            context.startActivity(intent);
        }
        catch (Exception e) // NOSONAR
        {
            DebugConfig.e(TAG, "start transfer activity exception", e);
        }
    }
    
    private static boolean isBuoyAvailable(Activity context)
    {
        // A false result stops both entry points before anything is launched or scheduled.
        return GameBoxChecker.getInstance().checkSign(context);
    }
}
