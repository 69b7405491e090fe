/*
 * Plain stand-in for the game-center app's screen record service (the service the SDK binds with
 * action com.huawei.appmarket.SCREEN_RECORD_SERVICE in package com.huawei.gamebox). It records
 * nothing: it answers init, start, stop and resume with the results its starter sets, keeps what
 * the SDK handed it and whether a recording is running, and gives the init error text for the init
 * result's code. A test or the example hands it to Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(bindIntent(), component(), standIn).
 */
package stubs.gamecenter;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.gamebox.aidl.video.record.IVideoRecordCallback;
import com.huawei.gamebox.aidl.video.record.IVideoRecordService;

public class VideoRecordServiceStandIn extends IVideoRecordService.Stub {
    public static final String ACTION = "com.huawei.appmarket.SCREEN_RECORD_SERVICE";

    public static final String PACKAGE = "com.huawei.gamebox";

    private final int initResult;

    private final String initError;

    private final int startResult;

    private final int stopResult;

    private final int resumeResult;

    private IVideoRecordCallback callback;

    private String params;

    private String path;

    private boolean recording;

    /**
     * @param initResult what init reports through onInitResult (0 is success)
     * @param initError the error text reported with it
     * @param startResult what startVideo returns
     * @param stopResult what stopVideo returns
     * @param resumeResult what resume returns
     */
    public VideoRecordServiceStandIn(int initResult, String initError, int startResult, int stopResult,
            int resumeResult) {
        this.initResult = initResult;
        this.initError = initError;
        this.startResult = startResult;
        this.stopResult = stopResult;
        this.resumeResult = resumeResult;
    }

    /** The intent the SDK binds with (equal by action and package). */
    public static Intent bindIntent() {
        return new Intent(ACTION).setPackage(PACKAGE);
    }

    public static ComponentName component() {
        return new ComponentName(PACKAGE, VideoRecordServiceStandIn.class.getName());
    }

    /** Asks the SDK, through the callback it gave to init, for the screen-capture grant. */
    public void requestMediaProjection() throws RemoteException {
        IVideoRecordCallback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onMediaProjection();
        }
    }

    public synchronized String getParams() {
        return params;
    }

    public synchronized String getPath() {
        return path;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    @Override
    public void init(String param, IVideoRecordCallback callback) throws RemoteException {
        synchronized (this) {
            this.callback = callback;
        }
        if (callback != null) {
            callback.onInitResult(initResult, initError);
        }
    }

    @Override
    public int resume() {
        return resumeResult;
    }

    @Override
    public String getErrorMsg(int errorCode) {
        return errorCode != 0 && errorCode == initResult ? initError : null;
    }

    @Override
    public synchronized int startVideo(String params, String path) {
        if (startResult == 0) {
            this.params = params;
            this.path = path;
            recording = true;
        }
        return startResult;
    }

    @Override
    public synchronized int stopVideo() {
        if (stopResult == 0) {
            recording = false;
        }
        return stopResult;
    }
}
