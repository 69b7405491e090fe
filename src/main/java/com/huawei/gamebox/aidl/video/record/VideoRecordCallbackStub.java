/*
 * Binder plumbing for IVideoRecordCallback, through which the recording service reports back to
 * the SDK. A subclass implements onInitResult and onMediaProjection, onTransact unpacks incoming
 * calls, and asInterface gives the service either this object or a Proxy. Proxy writes the result
 * code and then the error text, and onTransact reads them in the same order.
 */
package com.huawei.gamebox.aidl.video.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IVideoRecordCallback的binder实现基类：本地对象直接调用，跨进程时经Proxy打包
 */
public abstract class VideoRecordCallbackStub extends Binder implements IVideoRecordCallback {
    static final String DESCRIPTOR = "com.huawei.gamebox.aidl.video.record.IVideoRecordCallback";

    static final int TRANSACTION_ON_INIT_RESULT = IBinder.FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_ON_MEDIA_PROJECTION = IBinder.FIRST_CALL_TRANSACTION + 1;

    public VideoRecordCallbackStub() {
        // Lets queryLocalInterface return this object, so IVideoRecordService.Stub passes it
        // straight to init when both sides share a process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * 把binder转成IVideoRecordCallback，同进程返回本地对象，否则返回代理
     */
    public static IVideoRecordCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IVideoRecordCallback) {
            return (IVideoRecordCallback) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_ON_INIT_RESULT:
                data.enforceInterface(DESCRIPTOR);
                // The int is read into a local first so it is taken before the string, matching
                // the write order in Proxy.onInitResult.
                int result = data.readInt();
                onInitResult(result, data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_ON_MEDIA_PROJECTION:
                data.enforceInterface(DESCRIPTOR);
                // This call carries no arguments beyond the interface token.
                onMediaProjection();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IVideoRecordCallback {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onInitResult(int result, String error) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(result);
                // Parcel.writeString accepts null, so a missing error text reaches the other side
                // as null.
                data.writeString(error);
                // Blocks until the callback's onTransact returns in the receiving process.
                remote.transact(TRANSACTION_ON_INIT_RESULT, data, reply, 0);
                reply.readException();
            }
            finally {
                // Both parcels are recycled whether or not transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onMediaProjection() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_ON_MEDIA_PROJECTION, data, reply, 0);
                reply.readException();
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
