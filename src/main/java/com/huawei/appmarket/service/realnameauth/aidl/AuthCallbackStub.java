/*
 * Binder plumbing for AuthCallback. A subclass implements onCheckAccount and onUpdateAccount, and
 * onTransact unpacks incoming transactions and dispatches them to those methods. asInterface
 * returns either the local object or a Proxy that packs the int result into a transaction. The
 * descriptor and the numbering of the transaction codes form the wire contract, so both processes
 * must use the same values.
 */
package com.huawei.appmarket.service.realnameauth.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AuthCallback的binder实现基类：本地对象直接调用，跨进程时经Proxy打包
 */
public abstract class AuthCallbackStub
        extends Binder
        implements AuthCallback
{
    /**
     * Every Proxy call writes this as the interface token, and enforceInterface checks it on
     * receipt.
     */
    static final String DESCRIPTOR = "com.huawei.appmarket.service.realnameauth.aidl.AuthCallback";
    
    /**
     * Codes count up from FIRST_CALL_TRANSACTION; changing the order breaks calls between peers
     * that disagree on it.
     */
    static final int TRANSACTION_ON_CHECK_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION;
    
    static final int TRANSACTION_ON_UPDATE_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION + 1;
    
    public AuthCallbackStub()
    {
        // Registering under the descriptor lets queryLocalInterface return this object, so
        // in-process callers skip the Proxy and call the methods directly.
        attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * 把binder转成AuthCallback，同进程返回本地对象，否则返回代理
     */
    public static AuthCallback asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof AuthCallback)
        {
            return (AuthCallback) local;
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
            case TRANSACTION_ON_CHECK_ACCOUNT:
                // enforceInterface throws SecurityException when the token the caller wrote
                // differs from the descriptor.
                data.enforceInterface(DESCRIPTOR);
                onCheckAccount(data.readInt());
                // Proxy.call reads this marker with readException; it is how the caller tells
                // success from an exception reported by the remote side.
                reply.writeNoException();
                return true;
            case TRANSACTION_ON_UPDATE_ACCOUNT:
                data.enforceInterface(DESCRIPTOR);
                onUpdateAccount(data.readInt());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
    
    private static class Proxy
            implements AuthCallback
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
        public void onCheckAccount(int result)
                throws RemoteException
        {
            call(TRANSACTION_ON_CHECK_ACCOUNT, result);
        }
        
        @Override
        public void onUpdateAccount(int result)
                throws RemoteException
        {
            call(TRANSACTION_ON_UPDATE_ACCOUNT, result);
        }
        
        private void call(int code, int result)
                throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(result);
                // Flag 0 makes the call synchronous: it blocks until the remote onTransact
                // returns, and readException then rethrows any exception the remote side reported.
                remote.transact(code, data, reply, 0);
                reply.readException();
            }
            finally
            {
                // Both parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
