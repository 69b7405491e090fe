/*
 * Callback object passed to every remote check and update call. It logs each result and forwards
 * it to the manager's listener as read when the result arrives, so a listener set after the
 * request still receives it; with no listener set the result is dropped. Incoming remote calls on
 * a stub run on a binder thread, and so do the listeners.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import android.os.RemoteException;

import com.huawei.appmarket.service.realnameauth.aidl.AuthCallbackStub;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * remote service callback
 */

final class RemoteAuthCallback
        extends AuthCallbackStub
{
    private RealNameAuthManager owner;
    
    RemoteAuthCallback(RealNameAuthManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onCheckAccount(int result)
            throws RemoteException
    {
        DebugConfig.i(RealNameAuthManager.TAG, "onCheckAccount:" + result);
        if (owner.listener != null)
        {
            owner.listener.onCheckResult(result);
        }
    }
    
    @Override
    public final void onUpdateAccount(int result)
            throws RemoteException
    {
        DebugConfig.i(RealNameAuthManager.TAG, "onUpdateAccount:" + result);
        if (owner.listener != null)
        {
            owner.listener.onUpdateResult(result);
        }
    }
}
