/*
 * Holds the game activity passed to init so that a later login can run on it. init hands that
 * activity and the game's keys to BuoyOpenSDK, with a GameUpdateCallBack to act when init ends.
 * login signs in through OpenHwID, but only while an activity is held. releaseRes drops the
 * activity, after which login logs an error and returns until init runs again.
 */
package com.huawei.opensdk;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.OpenHwID;

/**
 * 游戏接入入口：以更新回调启动浮标初始化，初始化结束后弹出更新对话框或直接登录
 */
public final class OpenSDK {
    private static final String TAG = "OpenSDK";

    /** 启动初始化的游戏界面，登录在其上进行 */
    private static Activity activity = null;

    private OpenSDK() {
    }

    /**
     * 初始化：运行浮标的初始化请求，结束时由 GameUpdateCallBack 处理更新信息并登录
     *
     * @param activity   游戏界面
     * @param appId      游戏申请的应用ID
     * @param cpId       游戏申请的cpId
     * @param privateKey 游戏的私钥
     */
    public static void init(Activity activity, String appId, String cpId, String privateKey) {
        // Stored before the init request starts, so a login triggered from the init callback
        // already finds the activity.
        OpenSDK.activity = activity;
        BuoyOpenSDK.getIntance().init(activity,
                new InitParams(appId, cpId, privateKey, new GameUpdateCallBack(activity)), true);
    }

    /**
     * 登录：通过帐号服务在初始化的游戏界面上异步登录
     */
    public static void login() {
        // Covers a login called before init or after releaseRes: nothing is started and no
        // callback runs.
        if (null == activity) {
            DebugConfig.e(TAG, "login: no activity, init first");
            return;
        }
        OpenHwID.asyncLogin(activity, new HwIdUserInfoCallBack());
    }

    /**
     * 释放资源：不再持有游戏界面
     */
    public static void releaseRes() {
        activity = null;
    }
}
