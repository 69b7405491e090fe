/*
 * Launches the market with no page package name, so the JSON open string is used without its
 * placeholder replaced.
 */
package com.huawei.gamebox.buoy.sdk.widget;

/**
 * js：callHuaweiApp，游戏中心不可用时拉起应用市场，打开json所指的页面
 */
final class LaunchMarketTask extends LaunchMarketWithParamsTask {
    LaunchMarketTask(BuoyJsObject jsObject, String json) {
        super(jsObject, null, json);
    }
}
