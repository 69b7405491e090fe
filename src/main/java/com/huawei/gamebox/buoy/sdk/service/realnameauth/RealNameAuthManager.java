/*
 * Holds the single binding to the remote real-name service and forwards check and update requests
 * to it. init binds through the application context, and AuthServiceConnection later fills
 * remoteService and sets serviceReady when the connection arrives. checkAccount and updateAccount
 * return 0 when the remote call was issued and -1 otherwise; a request made before the service is
 * ready stays flagged so the connection can replay it. Results come back asynchronously through
 * RemoteAuthCallback to whichever listener is set when they arrive.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.huawei.appmarket.service.realnameauth.aidl.AuthCallback;
import com.huawei.appmarket.service.realnameauth.aidl.RealNameAuthService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 实名认证的管理类
 */
public class RealNameAuthManager
{
    static final String TAG = RealNameAuthManager.class.getSimpleName();
    
    /**
     * Read directly by AuthServiceConnection when it replays pending calls.
     */
    static volatile RealNameAuthManager instance;
    
    public static synchronized RealNameAuthManager getInstance()
    {
        if (null == instance)
        {
            instance = new RealNameAuthManager();
        }
        return instance;
    }
    
    /**
     * The application context is kept for binding, so the manager holds no reference to the
     * caller's activity.
     */
    private Context appContext;
    
    // 真实的远程服务对象
    RealNameAuthService remoteService;
    
    // 绑定service是否成功 
    boolean serviceBound;
    
    // 实名认证回调
    private AuthCallback accountCallback = new RemoteAuthCallback(this);
    
    // bindService用，监听service绑定的情况
    private ServiceConnection connection = new AuthServiceConnection(this);
    
    // 设置监听
    AuthListener listener;
    
    // service是否可用
    boolean serviceReady = false;
    
    // 是否需要检查实名认证
    boolean needCheck = false;
    
    // 是否需要更新实名认证
    boolean needUpdate = false;
    
    public final void init(Context context)
    {
        DebugConfig.d(TAG, "begin init real name auth service");
        
        if (context == null)
        {
            DebugConfig.e(TAG, "context cannot be null");
            return;
        }
        
        // Clearing both flags drops requests left pending by an earlier init, so only requests
        // made after this call are replayed.
        appContext = context.getApplicationContext();
        needCheck = false;
        needUpdate = false;
        
        boolean success = false;
        
        // A live binding is reused and bindService is not called again, so no second connection is
        // registered.
        if (serviceBound && remoteService != null)
        {
            // 已经绑定成功了
            DebugConfig.d(TAG, "start to init remote service");
            success = serviceBound;
        }
        else
        {
            // 绑定service
            DebugConfig.d(TAG, "start to bind service");
            Intent intent = new Intent("com.huawei.appmarket.REAL_NAME_AUTH_SERVICE");
            intent.setPackage("com.huawei.gamebox");
            // True only means the bind was accepted; serviceReady is set later, on the main
            // thread, by onServiceConnected.
            serviceBound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            DebugConfig.d(TAG, "bind service result:" + serviceBound);
            success = serviceBound;
        }
        
        // serviceReady is cleared so checks and updates return -1 until a later init binds
        // successfully.
        if (!success)
        {
            DebugConfig.e(TAG, "init real name auth service failed, caused by binding service failed");
            serviceReady = false;
            return;
        }
    }
    
    public final void setListener(AuthListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * needCheck is set first so a call made before the connection exists is remembered, and
     * cleared just before the remote call; if that call throws RemoteException the flag is already
     * clear and nothing is replayed. Returns 0 when sent, -1 otherwise.
     */
    public final int checkAccount()
    {
        needCheck = true;
        int ret = -1;
        if (!serviceReady)
        {
            DebugConfig.d(TAG, "check account failed, due to service not inited or inited failed");
        }
        else
        {
            try
            {
                needCheck = false;
                remoteService.checkAccount(accountCallback);
                ret = 0;
            }
            catch (RemoteException e)
            {
                DebugConfig.e(TAG, "remote call error:", e);
            }
        }
        return ret;
    }
    
    /**
     * Same contract as checkAccount, tracked by needUpdate and answered through onUpdateAccount of
     * the shared callback.
     */
    public final int updateAccount()
    {
        needUpdate = true;
        int ret = -1;
        if (!serviceReady)
        {
            DebugConfig.d(TAG, "updateAccount failed, due to service not inited or inited failed");
        }
        else
        {
            try
            {
                needUpdate = false;
                remoteService.updateAccount(accountCallback);
                ret = 0;
            }
            catch (RemoteException e)
            {
                DebugConfig.e(TAG, "remote call error:", e);
            }
        }
        return ret;
    }
    
}
