/*
 * Binder contract for the recording service, together with its Stub. A service subclasses Stub,
 * whose onTransact unpacks each call and writes the result code or message into the reply. Clients
 * use Stub.asInterface, which returns the local object or a Proxy. Every read in onTransact
 * mirrors a write in Proxy, in the same order: init sends a string and then the callback binder,
 * and startVideo sends params and then path. In Proxy, call always recycles the request and hands
 * back a reply that its caller must recycle after reading, which readInt and getErrorMsg do in
 * finally.
 */
package com.huawei.gamebox.aidl.video.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 游戏中心的录屏服务接口（binder契约）
 */
public interface IVideoRecordService extends IInterface {

    /**
     * 初始化服务，结果通过callback.onInitResult返回
     */
    void init(String param, IVideoRecordCallback callback) throws RemoteException;

    /**
     * 恢复录制，返回结果码，0为成功
     */
    int resume() throws RemoteException;

    /**
     * 错误码对应的描述
     */
    String getErrorMsg(int errorCode) throws RemoteException;

    /**
     * 开始录制到path，返回结果码，0为成功
     */
    int startVideo(String params, String path) throws RemoteException;

    /**
     * 停止录制，返回结果码，0为成功
     */
    int stopVideo() throws RemoteException;

    /**
     * IVideoRecordService的binder实现基类：服务端继承它，SDK端用asInterface取得接口
     */
    abstract class Stub extends Binder implements IVideoRecordService {
        /**
         * Sent as the interface token on every call and checked before any known transaction is
         * unpacked.
         */
        static final String DESCRIPTOR = "com.huawei.gamebox.aidl.video.record.IVideoRecordService";

        /**
         * Five consecutive codes starting at FIRST_CALL_TRANSACTION; onTransact relies on them
         * being contiguous for its range check.
         */
        static final int TRANSACTION_INIT = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_RESUME = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_GET_ERROR_MSG = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_START_VIDEO = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_STOP_VIDEO = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Makes queryLocalInterface return this object, so asInterface gives in-process
            // callers the Stub itself.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 把onServiceConnected收到的binder转成IVideoRecordService，同进程返回本地对象，否则返回代理
         */
        public static IVideoRecordService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoRecordService) {
                return (IVideoRecordService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five known ones, such as FIRST_CALL_TRANSACTION + 5, go to
            // Binder's default handling before enforceInterface runs.
            if (code < TRANSACTION_INIT || code > TRANSACTION_STOP_VIDEO) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_INIT:
                    // The string is read into a local before the binder, so the read order matches
                    // the writes in Proxy.init.
                    String param = data.readString();
                    init(param, VideoRecordCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_RESUME:
                    int resumed = resume();
                    reply.writeNoException();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeInt(resumed);
                    break;
                case TRANSACTION_GET_ERROR_MSG:
                    String msg = getErrorMsg(data.readInt());
                    reply.writeNoException();
                    reply.writeString(msg);
                    break;
                case TRANSACTION_START_VIDEO:
                    // params is read first, then path, in the order Proxy.startVideo writes them.
                    String params = data.readString();
                    int started = startVideo(params, data.readString());
                    reply.writeNoException();
                    reply.writeInt(started);
                    break;
                // Only TRANSACTION_STOP_VIDEO reaches this branch, because the range check above
                // has already filtered out every other code.
                default:
                    int stopped = stopVideo();
                    reply.writeNoException();
                    reply.writeInt(stopped);
                    break;
            }
            return true;
        }

        private static class Proxy implements IVideoRecordService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 发送一次调用，返回已读过异常、待读取结果的reply，由调用方回收
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a blocking call that waits for the service's onTransact to
                    // finish.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                }
                catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled here, because the caller never receives it;
                    // on success ownership passes to the caller.
                    reply.recycle();
                    throw e;
                }
                finally {
                    // The request is spent once transact has run, so it is recycled on both paths.
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that the Stub's enforceInterface checks.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void init(String param, IVideoRecordCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeString(param);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // The init reply carries nothing after the exception marker, so it is recycled at
                // once.
                call(TRANSACTION_INIT, data).recycle();
            }

            @Override
            public int resume() throws RemoteException {
                return readInt(call(TRANSACTION_RESUME, request()));
            }

            @Override
            public String getErrorMsg(int errorCode) throws RemoteException {
                Parcel data = request();
                data.writeInt(errorCode);
                Parcel reply = call(TRANSACTION_GET_ERROR_MSG, data);
                try {
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                }
            }

            @Override
            public int startVideo(String params, String path) throws RemoteException {
                Parcel data = request();
                data.writeString(params);
                data.writeString(path);
                return readInt(call(TRANSACTION_START_VIDEO, data));
            }

            @Override
            public int stopVideo() throws RemoteException {
                return readInt(call(TRANSACTION_STOP_VIDEO, request()));
            }

            /**
             * Reads the result code and recycles the reply, even if reading throws.
             */
            private static int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                }
            }
        }
    }
}
