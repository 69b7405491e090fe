package com.huawei.appmarket.service.realnameauth.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 实名认证服务回调给SDK的接口（binder契约）
 */
public interface AuthCallback
        extends IInterface
{
    /**
     * 检查实名认证的结果
     */
    void onCheckAccount(int result)
            throws RemoteException;
    
    /**
     * 更新实名认证的结果
     */
    void onUpdateAccount(int result)
            throws RemoteException;
}
