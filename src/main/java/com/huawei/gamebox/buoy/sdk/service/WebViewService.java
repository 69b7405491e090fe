/*
 * Builds the signed query string for pages opened in a WebView and checks which URLs may carry it.
 * buildUrl takes the URL's path without its leading slash and its sorted query, then fills a
 * WebViewParams bean from SharedInfo, BuoyOpenSDK and device data. signParams signs path, query,
 * params and cpId with the SDK private key, and the result goes first in the string as cpSign.
 * decodeUrls AES-decrypts the server's domain entries with the shared secret key and each entry's
 * Base64 IV. isServerUrl matches a URL's host against the list held by AppSessionStore.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.WebViewParams;
import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.DomainInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WebViewService {

    private Context context;

    /**
     * 构造函数
     * 
     * @param context 应用Context
     */
    public WebViewService(Context context) {
        this.context = context;
    }

    /**
     * The text signed is path, sorted query and cpId joined with no separators; e.g. path "a/b",
     * params "y=2&x=1" and cpId "10" give "a/bx=1&y=210". A null path becomes empty so that "null"
     * is never signed, and the signature is URL-encoded so it can go straight into a query string.
     */
    private static String signParams(String path, String params) throws Exception {
        if (StringUtil.isNull(path)) {
            path = "";
        }

        String queryStr = sortQuery(params);

        StringBuilder sb = new StringBuilder().append(path).append(queryStr).append(BuoyOpenSDK.getIntance().cpId);
        byte[] plainText = sb.toString().getBytes("UTF-8");

        String signature = AppUtils.sign(plainText, BuoyOpenSDK.getIntance().privateKey);

        return URLEncoder.encode(signature, "UTF-8");
    }

    /**
     * 解密服务器返回的域名列表
     * 
     * @param domainList
     *            服务器返回的域名列表
     * @return 解密后的域名列表
     */
    public static List<String> decodeUrls(List<DomainInfo> domainList, Context context) {
        List<String> domains = new ArrayList<String>();
        // Returns an empty list, never null, so callers can iterate without a check.
        if (domainList == null || domainList.size() == 0) {
            return domains;
        }

        for (DomainInfo domainInfo : domainList) {
            // A failing entry is only logged and skipped, so the result can be shorter than the
            // input and its positions need not line up with it.
            try {
                SharedInfo info = SharedInfo.getInstance(context);
                domains.add(AesUtil.decryptAes(domainInfo.domainType_,
                    info.getSecretEncryptKey().getBytes("UTF-8"),
                    Base64Util.decode(domainInfo.iv_)));
            } catch (Exception e) {
                DebugConfig.e("WebViewService", "decodeUrls exception", e);
            }
        }
        return domains;
    }

    /**
     * 地址的主机是否为服务器返回的域名之一，只有这些地址可以带上签名参数
     *
     * @param url 要打开的地址
     * @return 是服务器的域名时为true
     */
    public static boolean isServerUrl(String url) {
        List<String> domains = AppSessionStore.getInstance().getUrlList();
        // Without a stored domain list no URL counts as a server URL.
        if (domains == null) {
            return false;
        }
        try {
            // Hosts are compared case-insensitively. A malformed url, or a malformed domain
            // reached before a match, throws, and the method then returns false.
            String host = new URL(url).getHost();
            for (String domain : domains) {
                if (host.equalsIgnoreCase(new URL(domain).getHost())) {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugConfig.e("WebViewService", "isServerUrl exception", e);
        }
        return false;
    }

    /**
     * Splits on "&", sorts the pieces in String order and joins them again; e.g. "b=2&a=1" becomes
     * "a=1&b=2". A null or empty query gives "", and substring(1) drops the leading "&".
     */
    private static String sortQuery(String query) {
        String queryStr = "";
        if (!StringUtil.isNull(query)) {
            String[] params = query.split("&");
            Arrays.sort(params);
            StringBuffer buf = new StringBuffer();

            for (String param : params) {
                buf.append("&").append(param);

            }
            queryStr = buf.toString().substring(1);
        }
        return queryStr;
    }

    /**
     * 构造要加载的Url参数信息
     * 
     * @param baseUrl
     *            加载的url
     * @return 带签名的参数串
     */
    public String buildUrl(String baseUrl) throws Exception {

        URL url = new URL(baseUrl);
        String path = url.getPath();
        // URL.getPath starts with "/", which is removed; e.g. "/pay/index" becomes "pay/index".
        if (!StringUtil.isNull(path)) {
            path = path.substring(1);
        }

        String queryStr = sortQuery(url.getQuery());
        WebViewParams webViewParams = new WebViewParams();

        SharedInfo info = SharedInfo.getInstance(context);
        webViewParams.setSign(info.getSignIv());
        webViewParams.setCpId_(BuoyOpenSDK.getIntance().cpId);
        webViewParams.setHcrId(info.getHcrId());
        webViewParams.setPackageName_(context.getPackageName());
        webViewParams.setAppId_(BuoyOpenSDK.getIntance().appId);
        webViewParams.setAccessToken_(BuoyOpenSDK.getIntance().accessToken);
        // Falls back to AccessTokenHelper only when the SDK holds no token.
        if (webViewParams.getAccessToken_() == null) {
            webViewParams.setAccessToken_(AccessTokenHelper.getAccessToken());
        }

        // Millisecond timestamp, so two calls with the same URL yield different signatures.
        webViewParams.setTs_(String.valueOf(System.currentTimeMillis()));
        webViewParams.setTerminalType_(Build.MODEL);
        webViewParams.setDeviceID_(DeviceInfoUtil.getDeviceId());
        webViewParams.setSdkVersionCode_("70100300");
        webViewParams.setSdkVersionName_("7.1.0.300");

        // The signature covers the false form of encodeValues, while the returned string carries
        // the true form.
        String params = webViewParams.encodeValues(webViewParams.getClass(), false);

        // The "&" is added only when there is an original query, so an empty query leaves no stray
        // separator.
        if (!StringUtil.isNull(queryStr)) {
            queryStr = queryStr + "&";
        }

        String cpSign = signParams(path, queryStr + params);

        // Gives "cpSign=<sig>&<sorted query>&<params>" with no "?" and no base URL.
        return "cpSign=" + cpSign + "&" + queryStr
            + webViewParams.encodeValues(webViewParams.getClass(), true);
    }

}
