package com.huawei.gamebox.buoy.sdk.service.realnameauth;

/**
 * 实名认证结果的监听
 */
public interface AuthListener
{
    /**
     * 检查实名认证的结果；3表示请求未能发给服务
     */
    void onCheckResult(int result);
    
    /**
     * 更新实名认证的结果；3表示请求未能发给服务
     */
    void onUpdateResult(int result);
}
