/*
 * Gives JavaScript on Fans pages a client identifier and a way to open a login page. The owner
 * keeps currentUrl up to date through setCurrentUrl. When JavaScript calls showLogInInterface,
 * that URL is wrapped, together with an encoded service token, into the Fans HTTPS address. A
 * login task with that address is then posted to the Handler created in the constructor, which
 * must run on a thread that has a Looper.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;
import com.huawei.gamebox.buoy.sdk.inter.BuoyCallback;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 供Fans JS调用的本地JS代理接口实现。
 * <p>
 *
 */
public class FansJsObject {

    BuoyCallback mJsCallBack;
    /**
     * 当前WebView的Url
     */
    private String currentUrl = "";

    private Context mContext;

    private Handler mHandler;

    public FansJsObject(Context context) {
        this.mContext = context;
        mHandler = new Handler();
    }

    /**
     * Returns the empty string for a null or empty URL, or if UTF-8 encoding fails;
     * showLogInInterface treats empty as "post nothing".
     */
    private String createHTTPSUrl(String url) {
        String httpsUrl = "";
        if (StringUtil.isNull(url)) {
            return httpsUrl;
        }
        try {
            // The token is accessToken, deviceID, appID and terminalType joined with '&'; it is
            // Base64 encoded and then URL encoded as one value, so the line break Base64.DEFAULT
            // adds becomes %0A.
            String serviceToken = "accessToken=" + AccessTokenHelper.getAccessToken() + "&" + "deviceID=" + DeviceInfoUtil.getDeviceId() + "&"
                    + "appID=" + this.mContext.getPackageName() + "&" + "terminalType="
                    + Build.MODEL;
            // 从本地获取Fans的地址
            String fansUrl = SharedInfo.getInstance(this.mContext).getFansHttps();
            // A stored Fans address is used when present; the built-in default is used only when
            // none is saved.
            if (StringUtil.isNull(fansUrl)) {
                fansUrl = ServiceAction.DEFAULT_FANS_URL;
            }
            httpsUrl =
                    fansUrl + "?" + "servicetoken="
                            + URLEncoder.encode(Base64.encodeToString(serviceToken.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8") + "&"
                            + "url=" + URLEncoder.encode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return httpsUrl;
        }
        return httpsUrl;
    }

    /**
     * 给js提供本地的标识，标识为FansClient
     * <p>
     *
     * @return 当前Client的标识
     */
    @JavascriptInterface
    public String getClientType() {
        DebugConfig.d("FansJsObject", "FansJavaScriptInterface::getClientType : FansClient");
        return "FansClient";
    }

    /**
     * 注册回调
     *
     */
    public void registerCallBack(BuoyCallback callback) {
        this.mJsCallBack = callback;
    }

    /**
     * 设置当前WebView的Url
     *
     */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * 提供给JS弹出登录界面的接口
     * <p>
     */
    @JavascriptInterface
    public void showLogInInterface() {
        // 进行url的拼接
        String loginUrl = createHTTPSUrl(AppUtils.formatUrl(currentUrl));
        // An empty result, as returned for an empty current URL, means no login task is posted.
        if (!StringUtil.isNull(loginUrl)) {
            if (null != mHandler) {
                mHandler.post(new ShowLoginInterfaceTask(this, loginUrl));
            }
        }
    }

}
