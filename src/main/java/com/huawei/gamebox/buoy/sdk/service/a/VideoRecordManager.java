/*
 * Singleton client for a screen-recording service in another package, reached over AIDL. init
 * binds the service; onServiceConnected wraps the binder and calls initService, which passes the
 * callback, and the callback's onInitResult sets inited and tells the listener. startVideo and
 * stopVideo need a successful init and move state between Stoped and Started, changing it only
 * when the remote call returns 0. terminate stops a running video, calls resume, then unbinds,
 * after which init must run again.
 */
package com.huawei.gamebox.buoy.sdk.service.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.gamebox.aidl.video.record.IVideoRecordCallback;
import com.huawei.gamebox.aidl.video.record.IVideoRecordService;
import com.huawei.gamebox.aidl.video.record.VideoRecordCallbackStub;
import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;
import com.huawei.gamebox.buoy.sdk.manager.VideoParams;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 视频录制服务类，负责初始化和管理服务
 */
public class VideoRecordManager {
    static final String TAG = VideoRecordManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile VideoRecordManager instance;

    private Context context;

    /**
     * Becomes true only through a remote init result of 0, and is cleared on disconnect, failed
     * bind and terminate.
     */
    boolean inited = false;

    /**
     * Result of bindService; a true value means the bind was accepted, not that the service is
     * connected.
     */
    boolean bound;

    /**
     * Only startVideo and stopVideo change it; nothing in this class sets Paused.
     */
    VideoState state = VideoState.Stoped;

    VideoListener listener;

    /**
     * Null until onServiceConnected, and null again after a disconnect or releaseService.
     */
    IVideoRecordService aidlService;

    public static VideoRecordManager getInstance() {
        if (instance == null) {
            synchronized (VideoRecordManager.class) {
                if (instance == null) {
                    instance = new VideoRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports an init result to the listener, if one is set.
     */
    private void notifyListener(int result, String error) {
        if (listener != null) {
            listener.onInitResult(result, error);
        }
    }

    private IVideoRecordCallback callback = new VideoRecordCallbackStub() {

        @Override
        public void onInitResult(int result, String error) throws RemoteException {
            DebugConfig.d(TAG, "the result of init the service:" + result);
            // Only result 0 counts as a successful init.
            inited = result == 0;
            notifyListener(result, error);
        }

        @Override
        public void onMediaProjection() throws RemoteException {
            DebugConfig.d(TAG, "enter onMediaProjection");
            if (listener != null) {
                listener.onMediaProjection();
            }
        }
    };

    /**
     * 初始化服务，用于在服务绑定后初始化
     */
    final void initService() {
        try {
            aidlService.init(ServiceAction.INIT_PARAM, callback);
        }
        catch (RemoteException e) {
            DebugConfig.e(TAG, "remote call error:", e);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "init AIDL service exception:", e);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName comp, IBinder binder) {
            // A repeat connection while a service is still held is ignored, so init is not sent
            // twice.
            if (aidlService != null) {
                return;
            }
            aidlService = IVideoRecordService.Stub.asInterface(binder);
            DebugConfig.d(TAG, "on service connected, aidl service:" + aidlService);
            initService();
        }

        @Override
        public void onServiceDisconnected(ComponentName comp) {
            DebugConfig.d(TAG, "on service disconnected");
            // Clearing it makes the next init rebind instead of reusing the dead binder.
            aidlService = null;
            inited = false;
        }
    };

    /**
     * 恢复视频并返回结果码
     */
    private int checkResumeResult() {
        // Gives -1 when not connected or when the remote call fails, otherwise the service's own
        // code.
        int result = -1;

        if (aidlService != null) {
            try {
                result = aidlService.resume();
            }
            catch (RemoteException e) {
                DebugConfig.e(TAG, "remote call error:", e);
            }
            if (result != 0) {
                DebugConfig.w(TAG, "resume video inited, with error code:" + result);
            }
        }
        return result;
    }

    /**
     * 根据错误码获取错误描述，必须先调用初始化
     * 
     * @see #init(Context)
     * @param errorCode
     *            错误码
     * @return 对应错误码的描述
     */
    public final String getErrorMsg(int errorCode) {
        // Gives null when not connected or when the remote call fails.
        String msg = null;
        if (aidlService != null) {
            try {
                msg = aidlService.getErrorMsg(errorCode);
            }
            catch (RemoteException e) {
                DebugConfig.e(TAG, "getErrorMsg, remote call error:", e);
            }
        }

        return msg;
    }

    /**
     * 初始化视频录制服务
     * 
     * @param context
     *            游戏context
     */
    public final void init(Context context) {
        DebugConfig.d(TAG, "begin init screen video service");
        if (context == null) {
            DebugConfig.e(TAG, "context cannot be null");
            notifyListener(-1, null);
            return;
        }
        // The application context is kept so the singleton holds no reference to an Activity.
        this.context = context.getApplicationContext();
        boolean ret = false;
        // Rebinds when no bind exists or the connection was lost; otherwise the binding is reused
        // and init is sent again.
        if (!bound || aidlService == null) {
            DebugConfig.d(TAG, "start to bind service");
            Intent intent = new Intent("com.huawei.appmarket.SCREEN_RECORD_SERVICE");
            intent.setPackage("com.huawei.gamebox");
            bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            DebugConfig.d(TAG, "bind service result:" + bound);
            ret = bound;
        }
        else {
            DebugConfig.d(TAG, "start to init remote service");
            initService();
            ret = bound;
        }

        // Only failure is reported here; success arrives later through the callback's
        // onInitResult.
        if (!ret) {
            DebugConfig.e(TAG, "init screen video service failed, caused by binding service failed");
            inited = false;
            notifyListener(-1, null);
        }
    }

    /**
     * 设置录制视频的回调接口
     * 
     * @param listener
     *            VideoListener实现类实例
     */
    public final void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * 获取视频录制状态
     * 
     * @return VideoState视频状态
     */
    public final VideoState getState() {
        return this.state;
    }

    /**
     * 释放录屏服务
     * 
     * @return boolean
     */
    public final boolean terminate() {
        DebugConfig.i(TAG, "terminate screen video service");

        // A failed or missing init still unbinds, so a bind left by a failed init is released.
        if (!inited) {
            DebugConfig.d(TAG, "terminate video failed, due to service not inited or inited failed");
            releaseService();
            return false;
        }
        if (state == VideoState.Started || state == VideoState.Paused) {
            stopVideo();
        }

        // resume runs after any stop, and its result is only logged.
        checkResumeResult();

        releaseService();
        inited = false;
        DebugConfig.i(TAG, "terminate screen video service end");

        return true;
    }

    /**
     * 解绑录屏服务，之后的调用需重新初始化
     */
    private void releaseService() {
        // Unbinds only when bound, because unbinding a connection that was never bound throws
        // IllegalArgumentException.
        if (bound) {
            context.unbindService(connection);
        }
        bound = false;
        aidlService = null;
    }

    /**
     * 启动视频服务
     * <p>
     * 首次启动前，需要先初始化服务，必须在init接口成功后才能启动
     * 
     * @param params
     *            VideoParams启动参数
     * @param path
     *            视频文件路径
     * @return 0，启动成功 非0，启动失败
     */
    public final int startVideo(VideoParams params, String path) {
        DebugConfig.i(TAG, "start video");
        int ret = -1;
        // Returns -1 unless init succeeded and state is Stoped. params must be non-null, since
        // getParams is called on it unguarded.
        if (!inited) {
            DebugConfig.d(TAG, "start video failed, due to service not inited or inited failed");
            return ret;
        }

        if (state != VideoState.Stoped) {
            DebugConfig.w(TAG, "start video failed, due to video has started");
            return ret;
        }

        try {
            ret = aidlService.startVideo(params.getParams(), path);
        }
        catch (RemoteException e) {
            DebugConfig.e(TAG, "remote call error:", e);
        }
        // State becomes Started only on 0; a failed remote call leaves ret at -1.
        if (ret != 0) {
            DebugConfig.w(TAG, "start video failed, with error code:" + ret);
        }
        else {
            state = VideoState.Started;
            DebugConfig.i(TAG, "start video successful");
        }

        return ret;
    }

    /**
     * 停止录制视频
     * 
     * @return 0，停止录制成功 非0，停止失败
     */
    public final int stopVideo() {
        int result = -1;
        DebugConfig.d(TAG, "stop video");
        if (!inited) {
            return result;
        }

        // Both Started and Paused may be stopped; any other state returns -1.
        if (state != VideoState.Started && state != VideoState.Paused) {
            DebugConfig.w(TAG, "stop video failed, due to video not stated or paused");
            return result;
        }

        try {
            result = aidlService.stopVideo();
        }
        catch (RemoteException e) {
            DebugConfig.e(TAG, "remote call error:", e);
        }
        if (result != 0) {
            DebugConfig.e(TAG, "stop video failed, with error code:" + result);
        }
        else {
            state = VideoState.Stoped;
            DebugConfig.i(TAG, "stop video successful");
        }

        return result;
    }
}
