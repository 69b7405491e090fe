/*
 * Exposes native actions to JavaScript running in the buoy WebView through @JavascriptInterface
 * methods. Queries such as installed-app checks, sign values and the first-open state return their
 * answer directly. Actions that change UI or launch other apps are wrapped in task objects that
 * receive this instance, and are posted to the Handler created in the constructor. Those tasks run
 * on the thread that built this object, not on the JavaScript bridge thread that calls these
 * methods. registerCallBack stores the BuoyCallback on this object, where the posted tasks can
 * reach it.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.BuoyCallback;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;
import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsService;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.service.UpdateManager;
import com.huawei.gamebox.buoy.sdk.service.WebViewService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import org.json.JSONObject;

/**
 * js调用本地接口实现
 *
 */
public class BuoyJsObject {
    private static final String TAG = "BuoyJsObject";

    /**
     * Used for broadcasts, clipboard access, toasts, resource strings, installed-app checks and
     * SharedInfo lookups.
     */
    Context mContext;

    /** 接口回调 */
    BuoyCallback mJsCallBack;

    private Handler mHandler;

    public BuoyJsObject(Context context) {
        this.mContext = context;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, normally the UI thread, or it throws.
        mHandler = new Handler();
    }

    /**
     * 检验参数合法性
     *
     */
    private boolean verifyParam(String content) {
        // Rejects null and any text containing '<' or '>'; for example "Saved" passes and
        // "<b>Saved</b>" fails, so showToast shows only text without angle brackets.
        return null != content && -1 == content.indexOf("<") && -1 == content.indexOf(">");
    }

    @JavascriptInterface
    public void callHuaweiApp(String packageName, String json) {
        // 默认跳转到积分页面
        if (null == json) {
            // Default request used when JavaScript passes no JSON; its $${USER_ID} placeholder is
            // filled in on the next line.
            json = "{\"openId\":\"9\",\"params\":[{\"name\":\"flag\",\"type\":\"String\",\"value\":\"gameBoxSDK\"},{\"name\":\"userId\",\"type\":\"String\",\"value\":\"$${USER_ID}\"}]}";
        }
        // Replaces every occurrence of the placeholder with the current user id, whether the JSON
        // came from JavaScript or from the default above.
        json = json.replace("$${USER_ID}", AccessTokenHelper.getUserId());
        // Built before the install checks but used only on the game center path; the app market
        // path is given the JSON instead, and packageName is not read by this overload.
        ExtPublicProxy proxy = new ExtPublicProxy(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_EARNPOINT);
        // The game center is tried first with version 2401; the app market is tried only when that
        // check fails, and if neither passes, nothing is posted.
        if (isInstalled("com.huawei.gamebox", 2401)) {
            if (null != mHandler) {
                mHandler.post(new LaunchGameboxTask(proxy));
            }
        }
        else if (isInstalled("com.huawei.appmarket", 2401)) {
            if (null != mHandler) {
                mHandler.post(new LaunchMarketTask(this, json));
            }
        }
    }

    @JavascriptInterface
    public void callHuaweiApp(String packageName, String json, String packageVersionCode, int jumpType) {
        // 在jumpType为0或1 且游戏中心满足条件时，拉起游戏中心
        // 否则在jumpType为0或2 且应用市场满足条件时，拉起应用市场
        boolean isGamebox = false;
        // Trace by jumpType: 0 tries the game center and falls back to the market; 1 tries only
        // the game center; 2 tries only the market; any other value does nothing.
        if (jumpType == 0 || jumpType == 1) {
            // packageVersionCode must be a decimal integer string; otherwise parseInt throws
            // NumberFormatException out of this method before anything is posted.
            if (isInstalled("com.huawei.gamebox", Integer.parseInt(packageVersionCode))) {
                isGamebox = true;
                if (null != mHandler) {
                    mHandler.post(new LaunchGameboxWithParamsTask(this, packageName, json));
                }
            }
        }
        // isGamebox stops a jumpType of 0 from launching the market as well after the game center
        // task was posted.
        if (!isGamebox && (jumpType == 0 || jumpType == 2)) {
            if (isInstalled("com.huawei.appmarket", Integer.parseInt(packageVersionCode))) {
                if (null != mHandler) {
                    mHandler.post(new LaunchMarketWithParamsTask(this, packageName, json));
                }
            }
        }
    }

    @JavascriptInterface
    public void changeUserLogin() {
        DebugConfig.d(TAG, "JS：changeUserLogin");
        // 通知游戏中心切换用户
        Intent intent = new Intent("com.huawei.gamebox.changeUserLogin");
        Bundle bundle = new Bundle();
        bundle.putInt("gamebox_changeUserLogin", 1);
        intent.putExtra("gamebox_extra_data", bundle);
        if (null != mContext) {
            mContext.sendBroadcast(intent);
        }

        AppSessionStore.getInstance().setLoginState(false);
    }

    @JavascriptInterface
    public void downloadAPP(String json) {
        JSONObject jObject = null;
        // Malformed or null JSON is logged and ends the call, so no UpdateManager download starts.
        try {
            jObject = new JSONObject(json);
        } catch (Exception e) {
            DebugConfig.e(TAG, "Fail to parse appInfo");
            return;
        }
        UpdateManager um = new UpdateManager(null, mContext);
        try {
            // All four keys are required; a missing key or a non-numeric size throws
            // JSONException, which is logged, and the download is skipped.
            String packageName = jObject.getString("packageName");
            String apkUrl = jObject.getString("url");
            String apkTitle = jObject.getString("name");
            int apkSize = jObject.getInt("size");
            um.startDownload(packageName, apkUrl, apkTitle, apkSize);
        } catch (Exception e) {
            DebugConfig.e(TAG, "Fail to get params: " + e.toString());
        }
    }

    @JavascriptInterface
    public String getSign() {
        DebugConfig.d(TAG, "getSign getSign:");
        return SharedInfo.getInstance(mContext).getSignIv();
    }

    @JavascriptInterface
    public String getSignPathParams(String levelId, String hashCode) {
        // Null or empty inputs count as empty strings; for example, levelId "12" with a null
        // hashCode signs "12" followed by the SDK cpId.
        String sign = "";
        if (StringUtil.isNull(levelId)) {
            levelId = "";
        }
        if (StringUtil.isNull(hashCode)) {
            hashCode = "";
        }
        try {
            String src = levelId + hashCode + BuoyOpenSDK.getIntance().cpId;
            // Signs the UTF-8 bytes with the SDK private key; if signing throws, the empty string
            // set above is returned to JavaScript.
            sign = AppUtils.sign(src.getBytes("UTF-8"), BuoyOpenSDK.getIntance().privateKey);
        }
        catch (Exception e) {
            DebugConfig.e("@JavascriptInterface getSignPathParams error : ", e.toString());
        }
        return sign;
    }

    @JavascriptInterface
    public void goBack() {
        if (null != mHandler) {
            mHandler.post(new GoBackTask(this));
        }
    }

    @JavascriptInterface
    public void goToNoticeDetail(String noticeUrl) {
        if (null == noticeUrl) {
            // A null URL falls back to the noticeUrl entry of the session's notice info map; if
            // that entry is absent, the task receives null.
            noticeUrl = AppSessionStore.getInstance().getNoticeInfo().get("noticeUrl");
        }
        if (null != mHandler) {
            mHandler.post(new OpenNoticeDetailTask(this, noticeUrl));
        }

    }

    @JavascriptInterface
    public boolean isFirstEnter() {
        DebugConfig.d(TAG, "js：isFirstEnter.");
        // The answer comes from SharedInfo.consumeJsFirstOpen; whether that call resets the stored
        // flag is decided inside SharedInfo.
        return SharedInfo.getInstance(mContext).consumeJsFirstOpen();
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName) {
        DebugConfig.d(TAG, "js：isInstalled packageName= " + packageName);
        return AppUtils.isAppInstalled(mContext, packageName);
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName, int minVersion) {
        DebugConfig.d(TAG, "js: isInstalled packageName:" + packageName + ", version:" + minVersion);
        return AppUtils.isAppInstalled(mContext, packageName, minVersion);
    }

    @JavascriptInterface
    public boolean isNeedUpdate(String appName) {
        // Starts as true and becomes false once either the game center or the app market passes
        // the check with 2401; appName is not consulted.
        boolean needUpate = true;
        if (isInstalled("com.huawei.gamebox", 2401)) {
            needUpate = false;
        }
        else if (isInstalled("com.huawei.appmarket", 2401)) {
            needUpate = false;
        }
        DebugConfig.d(TAG, "js: isNeedUpdate:" + needUpate);

        return needUpate;
    }

    @JavascriptInterface
    public boolean isSupport(String func) {
        DebugConfig.d(TAG, "js：isSupport func=" + func);

        // && binds tighter than ||, so "changeUser" is supported on every API level, "earnPoints"
        // only from Ice Cream Sandwich (API 14) on, and any other name returns false.
        return "changeUser".equals(func) || "earnPoints".equals(func) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @JavascriptInterface
    public void launchApp(String packageName, String[] paramType, String[] paramValue) {
        DebugConfig.d(TAG, "js：launchApp packageName= " + packageName);
        // Runs directly on the calling thread, with the parameter type and value arrays passed
        // through unchanged.
        AppUtils.launchApp(mContext, packageName, paramType, paramValue);
    }

    @JavascriptInterface
    public void recharge() {
        DebugConfig.d(TAG, "js：recharge.");
    }

    @JavascriptInterface
    public void redirectUrl(String levelId, String command) {
        try {
            // levelId is appended without URL encoding, directly after the formatted command.
            String params = "params=" + levelId;
            command = AppUtils.formatUrl(command);
            // Commands that WebViewService does not accept as server URLs are logged and dropped
            // before any parameters are built.
            if (!WebViewService.isServerUrl(command)) {
                DebugConfig.e(TAG, "redirectUrl refused, not a server address");
                return;
            }
            String endUrl = command + params;
            WebViewService tokenService = new WebViewService(mContext);
            String newParams = "";

            try {
                // If building the extra parameters fails, newParams stays empty and the redirect
                // still goes out with no query.
                newParams = tokenService.buildUrl(endUrl);
            }
            catch (Exception e) {
                DebugConfig.e(TAG, "Error exist in createUrlParams" + e.toString());
            }
            // Keeps only the part before the first '?', so the params=levelId text appended above
            // is cut off again and the query comes only from newParams, which was built from the
            // full endUrl.
            String tempCommand = endUrl.split("\\?")[0];
            tempCommand = AppUtils.formatUrl(tempCommand);
            final String url = tempCommand + newParams;

            if (null != mHandler) {
                mHandler.post(new RedirectUrlTask(this, url));
            }

        }
        catch (Exception e) {
            DebugConfig.e(TAG, e.toString());
        }

    }

    @JavascriptInterface
    public void refresh() {
        DebugConfig.d(TAG, "js：refresh ");
        if (null != mHandler) {
            mHandler.post(new RefreshTask(this));
        }
    }

    /**
     * 注册回调
     *
     */
    public void registerCallBack(BuoyCallback callback) {
        this.mJsCallBack = callback;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void setClipboardText(String text) {
        DebugConfig.d(TAG, "js：setClipboardText ");
        if (null != mContext) {
            // ClipData is used on Honeycomb (API 11) and later, and the older text
            // ClipboardManager before that; both store plain text, and then the copy-success toast
            // is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, text);
                cm.setPrimaryClip(clip);
            }
            else {
                android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            }
            String msg_copySuccess = AppUtils.getString(mContext, "buoy_msg_copy_successs");
            // 提示已复制到剪贴板消息
            Toast.makeText(mContext, msg_copySuccess, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void setTitleName(String name) {
    }

    @JavascriptInterface
    public void share(String text) {
        // 用于js上报打点
        HianalyticsService.getInstance().reportEvent(mContext, "15030112", "01");
        DebugConfig.d(TAG, "js：share content= " + text);
        if (null != mHandler) {
            mHandler.post(new ShareTask(this, text));
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        DebugConfig.d(TAG, "js：showToast ");
        // Text is shown only when verifyParam accepts it and a context exists; rejected text is
        // dropped without any message.
        if (verifyParam(msg) && null != mContext) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
