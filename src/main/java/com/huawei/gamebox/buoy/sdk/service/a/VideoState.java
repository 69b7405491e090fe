/*
 * Three recording states; the constants carry no data or behavior.
 */
package com.huawei.gamebox.buoy.sdk.service.a;

/**
 * 视频录制状态
 */
public enum VideoState {
    Stoped, Started, Paused
}
