package com.huawei.gamebox.buoy.sdk.service.a;

/**
 * 视频录制服务的回调接口
 */
public interface VideoListener {

    /**
     * 服务初始化结果
     *
     * @param result 0成功，其他失败
     * @param error 错误描述，可为null
     */
    void onInitResult(int result, String error);

    /**
     * 录屏服务请求屏幕录制授权
     */
    void onMediaProjection();
}
