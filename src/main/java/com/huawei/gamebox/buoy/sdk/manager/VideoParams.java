/*
 * Holds one parameter text, set once when built and only read back through getParams.
 */
package com.huawei.gamebox.buoy.sdk.manager;

/**
 * 录屏启动参数，VideoRecordManager.startVideo把它交给录屏服务
 */
public class VideoParams {

    private String params;

    /**
     * @param params 交给录屏服务的参数文本
     */
    public VideoParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
