/*
 * Reuses the parameterized launch unchanged and only swaps the target to the app market package.
 */
package com.huawei.gamebox.buoy.sdk.widget;

/**
 * js：callHuaweiApp（带参数），拉起应用市场，打开json所指的页面
 */
class LaunchMarketWithParamsTask extends LaunchGameboxWithParamsTask {
    LaunchMarketWithParamsTask(BuoyJsObject jsObject, String packageName, String json) {
        super(jsObject, packageName, json, "com.huawei.appmarket");
    }
}
