package com.huawei.appmarket.service.realnameauth.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 游戏中心的实名认证服务接口（binder契约）
 */
public interface RealNameAuthService
        extends IInterface
{
    /**
     * 检查实名认证，结果通过callback.onCheckAccount返回
     */
    void checkAccount(AuthCallback callback)
            throws RemoteException;
    
    /**
     * 更新实名认证，结果通过callback.onUpdateAccount返回
     */
    void updateAccount(AuthCallback callback)
            throws RemoteException;
}
