/*
 * Receives bind and unbind events for the authentication service on behalf of a
 * RealNameAuthManager, writing that manager's remoteService, serviceBound and serviceReady fields
 * directly. When a binder arrives, it is wrapped through the stub. A non-null proxy marks the
 * manager ready and replays any check or update requested before the connection existed, as
 * recorded in needCheck and needUpdate. A disconnect clears all three connection fields, so later
 * calls return -1 until the next init binds again.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.appmarket.service.realnameauth.aidl.RealNameAuthServiceStub;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 和实名认证的service的连接。
 *
 */
final class AuthServiceConnection
        implements ServiceConnection
{
    private RealNameAuthManager owner;
    
    AuthServiceConnection(RealNameAuthManager owner)
    {
        this.owner = owner;
    }
    
    
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        DebugConfig.d(RealNameAuthManager.TAG, "RealNameAuthService.onServiceConnected()...");
        // asInterface can yield null for an unusable binder; both flags are then cleared so
        // checkAccount and updateAccount return -1 instead of calling through a null proxy.
        owner.remoteService = RealNameAuthServiceStub.asInterface(service);
        if (owner.remoteService == null)
        {
            owner.serviceBound = false;
            owner.serviceReady = false;
        }
        else
        {
            owner.serviceBound = true;
            owner.serviceReady = true;
            DebugConfig.d(RealNameAuthManager.TAG,
                    "RealNameAuthService.onServiceConnected() needCheck:" + owner.needCheck
                            + ", needUpdate:" + owner.needUpdate);
            // Replays go through the static instance rather than owner; the two are the same
            // object when the manager came from getInstance. Each replayed call clears its own
            // flag once the remote call is attempted.
            if (owner.needCheck)
            {
                RealNameAuthManager.instance.checkAccount();
            }
            if (owner.needUpdate)
            {
                RealNameAuthManager.instance.updateAccount();
            }
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        DebugConfig.d(RealNameAuthManager.TAG, "RealNameAuthService.onServiceDisconnected()...");
        owner.remoteService = null;
        owner.serviceBound = false;
        owner.serviceReady = false;
    }
    
}
