/*
 * Binder plumbing for RealNameAuthService, where each call carries an AuthCallback binder instead
 * of a value. Proxy writes the callback's binder, and onTransact reads it back and wraps it with
 * AuthCallbackStub.asInterface. The subclass's checkAccount or updateAccount then gets an object
 * it can report results through, in the same process or across processes. The descriptor and
 * transaction codes must match those of the peer process.
 */
package com.huawei.appmarket.service.realnameauth.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * RealNameAuthService的binder实现基类：服务端继承它，SDK端用asInterface取得接口
 */
public abstract class RealNameAuthServiceStub
        extends Binder
        implements RealNameAuthService
{
    static final String DESCRIPTOR = "com.huawei.appmarket.service.realnameauth.aidl.RealNameAuthService";
    
    static final int TRANSACTION_CHECK_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION;
    
    static final int TRANSACTION_UPDATE_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION + 1;
    
    public RealNameAuthServiceStub()
    {
        // After this, queryLocalInterface on this binder returns the object itself, which lets
        // asInterface skip the Proxy within one process.
        attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * 把onServiceConnected收到的binder转成RealNameAuthService，同进程返回本地对象，否则返回代理
     */
    public static RealNameAuthService asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        // A binder from another process has no local interface, so the lookup gives null and a
        // Proxy is built around the binder.
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof RealNameAuthService)
        {
            return (RealNameAuthService) local;
        }
        return new Proxy(obj);
    }
    
    @Override
    public IBinder asBinder()
    {
        return this;
    }
    
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_CHECK_ACCOUNT:
                data.enforceInterface(DESCRIPTOR);
                // The callback binder is wrapped before dispatch, so the service reaches the SDK
                // through a Proxy when the SDK runs in another process; a null binder arrives as a
                // null callback.
                checkAccount(AuthCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_UPDATE_ACCOUNT:
                data.enforceInterface(DESCRIPTOR);
                updateAccount(AuthCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
    
    private static class Proxy
            implements RealNameAuthService
    {
        private IBinder remote;
        
        Proxy(IBinder remote)
        {
            this.remote = remote;
        }
        
        @Override
        public IBinder asBinder()
        {
            return remote;
        }
        
        @Override
        public void checkAccount(AuthCallback callback)
                throws RemoteException
        {
            call(TRANSACTION_CHECK_ACCOUNT, callback);
        }
        
        @Override
        public void updateAccount(AuthCallback callback)
                throws RemoteException
        {
            call(TRANSACTION_UPDATE_ACCOUNT, callback);
        }
        
        private void call(int code, AuthCallback callback)
                throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken(DESCRIPTOR);
                // A null callback is sent as a null binder rather than failing here.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // This blocks until the service's onTransact returns; the result comes later
                // through the callback, not in the reply.
                remote.transact(code, data, reply, 0);
                reply.readException();
            }
            finally
            {
                // Recycled in finally, so the parcels go back to the pool even if the remote call
                // throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
