/*
 * Singleton entry point that records the app's identity and application context on init, then
 * drives the floating window through FloatWindowManager, with session flags kept in
 * AppSessionStore. Other classes read its public fields directly; StartupRequest, for example,
 * takes appId, cpId and privateKey from here. So an init call must populate them before a startup
 * request is built. The IGameCallBack captured during init receives the outcome of later show,
 * hide and destroy calls. destroy wipes the fields, session state and callback, so a fresh init is
 * needed before further use.
 */
package com.huawei.gamebox.buoy.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.core.util.ActivityUtil;
import com.huawei.gamebox.buoy.sdk.core.util.ContextUtil;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.manager.RedPointCallback;
import com.huawei.gamebox.buoy.sdk.manager.RoleInfoManager;
import com.huawei.gamebox.buoy.sdk.manager.SdkStateManager;
import com.huawei.gamebox.buoy.sdk.manager.StartupCallback;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.opensdk.OpenSDK;

import java.util.HashMap;

public class BuoyOpenSDK implements IBuoyOpenSDK {
    private static final String TAG = BuoyOpenSDK.class.getSimpleName();

    /**
     * Created lazily by getIntance and never cleared, so destroy empties this same object rather
     * than replacing it.
     */
    private static BuoyOpenSDK controller;

    public String appId;

    public String cpId;

    public String privateKey;

    public String accessToken;

    public Context applicationContext;

    /**
     * Starts as, and is reset to, an empty string rather than null.
     */
    public String curUserId = "";

    /**
     * Set by checkInitParams on every init. All uses except the failure report in init check it
     * for null, because it may be missing when isPlayStore is false.
     */
    private IGameCallBack mCallBack;

    /**
     * Obtain BuoyOpenSDK instance
     * 
     * @return BuoyOpenSDK
     */
    public static BuoyOpenSDK getIntance() {
        // First call creates the instance; every later call, even after destroy, returns that same
        // object.
        if (controller == null) {
            controller = new BuoyOpenSDK();
        }
        return controller;
    }

    /**
     * When isPlayStore is false, a null callback and failing InitParams checks are both tolerated.
     * Only the fields and contexts are set, and no startup request or analytics resume is started.
     */
    public void init(Context context, InitParams initParams, boolean isPlayStore)
            throws NullPointerException {
        checkInitParams(context, initParams, isPlayStore);

        // mCallBack cannot be null here: checkInitParams throws when the callback is null and
        // isPlayStore is true. Returning before the assignments leaves any previous appId, cpId
        // and key in place.
        if (!initParams.checkParams() && isPlayStore) {
            mCallBack.onInitFailed(1002);
            return;
        }

        this.appId = initParams.getAppId();
        this.cpId = initParams.getCpId();
        this.privateKey = initParams.getPrivateKey();
        // The singleton keeps only the application context. The caller's own context is used just
        // for the current activity and for StartupCallback below.
        this.applicationContext = context.getApplicationContext();
        DeviceInfoUtil.init(applicationContext);
        ContextUtil.setApplicationContext(applicationContext);
        DebugConfig.d(this.getClass().getSimpleName(), "初始化传入的context=" + context);
        // Only an Activity is registered as the current activity, so passing an Application
        // context leaves it unchanged.
        if (context instanceof Activity) {
            ActivityUtil.setCurrentActivity((Activity) context);
        }

        if (isPlayStore) {
            new StartupCallback(context, mCallBack).startInit();
            HianalyticsService.getInstance().resumeAnalytics(this.applicationContext);
        }

    }

    /**
     * 
     * @param context used to the common context
     * @param appId application id
     */
    public void init(Context context, String appId) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context of init method is null");
        }

        if (StringUtil.isNull(appId)) {
            throw new NullPointerException("appId of init method is null");
        }

        this.appId = appId;
        this.applicationContext = context.getApplicationContext();
        DeviceInfoUtil.init(applicationContext);

        ContextUtil.setApplicationContext(applicationContext);
        HianalyticsService.getInstance().updateExperienceFlag(context);
        DebugConfig.d(this.getClass().getSimpleName(), "初始化传入的context=" + context);

    }

    /**
     * 
     * init arguments check, stores the callback
     */
    private void checkInitParams(Context context, InitParams initParams, boolean isPlayStore)
            throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context of init method is null");
        }

        if (initParams == null) {
            throw new NullPointerException("cpParams can't be null");
        }

        // The stored callback is overwritten on every call, even with null when isPlayStore is
        // false.
        mCallBack = initParams.getCallBack();
        if (mCallBack == null && isPlayStore) {
            throw new NullPointerException("callBack can't be null");
        }

    }

    @Override
    public void showSmallWindow(Context context) {

        if (context == null) {
            throw new NullPointerException("context of showSmallWindow method is null");
        }

        if (!(context instanceof Activity)) {
            throw new NullPointerException("show small window paramter wrong, " + "should be Activity type");
        }
        // The current activity is updated before the showing check, so it changes even when the
        // show is refused.
        ActivityUtil.setCurrentActivity((Activity) context);

        // A false result has already reported failure 1008 to the callback, so nothing more is
        // done here.
        if (checkShowInit(context)) {
            DebugConfig.d(TAG, "FloatWindowManager.createSmallWindow on showSmallWindow");
            FloatWindowManager.getInstance().showSmallWindow(context);
            if (null != mCallBack) {
                mCallBack.onShowSuccssed();
            }

            // The gift request and the created flag are set only the first time a small window is
            // created in the session.
            if (!AppSessionStore.getInstance().isSmallWindowCreated()) {
                // destroy resets this flag, so the first show after a fresh init requests gift
                // info again.
                new RedPointCallback(context, mCallBack).requestNewGiftInfo();
                AppSessionStore.getInstance().setSmallWindowCreated(true);
            }
        }

    }

    /**
     * 
     * check whether the small window can be shown
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public boolean checkShowInit(Context context) {

        if (AppSessionStore.getInstance().isWindowShowing()) {
            if (null != mCallBack) {
                mCallBack.onShowFailed(1008);
            }
            return false;
        }

        return true;
    }

    @Override
    public void hideSmallWindow(Context context) {

        if (context == null) {
            throw new NullPointerException("context of hideSmallWindow method is null");
        }

        if (!(context instanceof Activity)) {
            throw new NullPointerException("hide small window paramter wrong, " + "should be Activity type");
        }

        try {
            FloatWindowManager.getInstance().hideSmallWindow(context);
            if (null != mCallBack) {
                mCallBack.onHidenSuccessed();
            }
        } catch (Exception e) {
            if (null != mCallBack) {
                mCallBack.onHidenFailed(-1);
            }
        }
    }

    @Override
    public void hideBigWindow(Context context) {

        if (context == null) {
            throw new NullPointerException("context of hideBigWindow method is null");
        }

        if (!(context instanceof Activity)) {
            throw new NullPointerException("hide big window paramter wrong, " + "should be Activity type");
        }

        try {
            FloatWindowManager.getInstance().hideBigWindow(context);

            if (null != mCallBack) {
                mCallBack.onHidenSuccessed();
            }
        } catch (Exception e) {
            if (null != mCallBack) {
                mCallBack.onHidenFailed(-1);
            }
        }
    }

    @Override
    public void destroy(Context context) {
        DebugConfig.d(TAG, "BuoyOpenSDK destroy");

        if (context == null) {
            throw new NullPointerException("context of destroy method is null");
        }

        if (!(context instanceof Activity)) {
            throw new NullPointerException("destroy paramter wrong, should be Activity type");
        }

        HianalyticsService.getInstance().pauseAnalytics(context);

        AppSessionStore.getInstance().setSmallWindowCreated(false);

        appId = null;
        cpId = null;
        privateKey = null;
        accessToken = null;
        applicationContext = null;
        curUserId = "";
        DeviceInfoUtil.release();

        AppSessionStore.getInstance().clear();

        // Unlike hideSmallWindow, this call is not wrapped in a try block, so an exception here
        // leaves destroy before the steps below run.
        FloatWindowManager.getInstance().hideSmallWindow(context);
        SdkStateManager.reset();

        SdkStateManager.clearState();

        HianalyticsService.releaseInstance();
        ActivityUtil.release();

        // The callback is told first and then dropped. Later show or hide calls skip callbacks
        // until init supplies a new one.
        if (null != mCallBack) {
            mCallBack.onDestoryed();

            mCallBack = null;
        }

        OpenSDK.releaseRes();
    }

    @Override
    public HashMap<String, String> getRoleInfo(Context context) {
        DebugConfig.d(TAG, "the appID is" + appId);
        RoleInfoManager.getInstance().setContext(context);
        return RoleInfoManager.getInstance().getRoleInfo();
    }

    @Override
    public boolean saveRoleInfo(HashMap<String, String> roleInfo, Context context) {
        DebugConfig.d(TAG, "the appID is" + appId);
        RoleInfoManager.getInstance().setContext(context);
        return RoleInfoManager.getInstance().saveRoleInfo(roleInfo);
    }

    @Override
    public void setShowType(int type) {
        if (1 == type) {
            AppSessionStore.getInstance().setShowType("TYPE_PHONE");
        } else if (2 == type) {
            AppSessionStore.getInstance().setShowType("TYPE_APPLICATION");
        } else {
            DebugConfig.e(TAG, "Illegal floatwindow show type, " + "the app ID : " + this.appId);
            throw new NullPointerException("Illegal floatwindow show type: " + type);
        }

    }
}
