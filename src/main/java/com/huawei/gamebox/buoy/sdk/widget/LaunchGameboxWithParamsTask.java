/*
 * Builds an earn-points intent from a JSON open string through ExtPublicProxy, pins it to one
 * target package and starts it from the page's context. The three-argument constructor picks the
 * default package, and subclasses pass another package; all of run is shared. A null context stops
 * the launch. Failures are logged, not thrown.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * js：callHuaweiApp（带参数），拉起游戏中心（或子类给出的应用），打开json所指的页面
 */
class LaunchGameboxWithParamsTask implements Runnable {
    private static final String TAG = "LaunchGameboxWithParamsTask";

    private BuoyJsObject jsObject;

    private String packageName;

    private String json;

    private String targetPackage;

    LaunchGameboxWithParamsTask(BuoyJsObject jsObject, String packageName, String json) {
        this(jsObject, packageName, json, "com.huawei.gamebox");
    }

    /**
     * targetPackage only feeds setPackage and the log text. If that package is not installed,
     * startActivity throws ActivityNotFoundException, which the catch below logs.
     */
    LaunchGameboxWithParamsTask(BuoyJsObject jsObject, String packageName, String json, String targetPackage) {
        this.jsObject = jsObject;
        this.packageName = packageName;
        this.json = json;
        this.targetPackage = targetPackage;
    }

    @Override
    public void run() {
        Context context = jsObject.mContext;
        if (null == context) {
            DebugConfig.e(TAG, "context is null, can not launch " + targetPackage);
            return;
        }
        try {
            // The page's package name fills the $${PACKAGE_NAME} placeholder of its openStr, as
            // ExtPublicProxy fills the user id; a null openStr makes the proxy use its default.
            String openStr = (null == json || null == packageName) ? json
                    : json.replace("$${PACKAGE_NAME}", packageName);
            Intent intent = new ExtPublicProxy(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_EARNPOINT, openStr)
                    .createIntent();
            intent.setPackage(targetPackage);
            // An Activity starts the intent in its own task; any other context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        catch (Exception e) {
            DebugConfig.e(TAG, "launch " + targetPackage + " failed", e);
        }
    }
}
