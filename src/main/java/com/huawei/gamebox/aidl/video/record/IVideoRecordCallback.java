package com.huawei.gamebox.aidl.video.record;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 录屏服务回调给SDK的接口（binder契约）
 */
public interface IVideoRecordCallback extends IInterface {

    /**
     * 服务初始化结果，0为成功
     */
    void onInitResult(int result, String error) throws RemoteException;

    /**
     * 服务需要屏幕录制授权
     */
    void onMediaProjection() throws RemoteException;
}
