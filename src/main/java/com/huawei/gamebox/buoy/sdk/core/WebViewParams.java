/*
 * Holds the values that a web-view request is built from and turns them into a sorted query
 * string. encodeValues asks the inherited getParam for a name-to-field map of the given class and
 * sorts the names. It reads each field through the inherited getValue, optionally URL-encodes it
 * with StringUtil.encode2utf8, and joins the non-null pairs with '&'. The setters must run before
 * encodeValues, because a field that was never set reads as null and is left out.
 */
package com.huawei.gamebox.buoy.sdk.core;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

public class WebViewParams extends StoreRequestBean {
    private String accessToken_;
    private String appId_;
    private String cpId_;
    private String deviceID_;
    private String packageName_;
    private String sdkVersionCode_;
    private String sdkVersionName_;
    private String terminalType_;
    private String ts_;

    /**
     * Builds a "name=value&..." string from the non-null parameters, sorted by name.
     *
     * @param cls class whose parameters are collected
     * @param encode whether the values are URL-encoded
     * @return the joined parameter string
     * @throws IllegalArgumentException if a field cannot be read from this object
     * @throws IllegalAccessException if a field is not accessible
     */
    public String encodeValues(Class<?> cls, boolean encode)
            throws IllegalArgumentException, IllegalAccessException {
        Map<String, Field> fields = getParam(cls);
        String[] keys = new String[fields.size()];
        fields.keySet().toArray(keys);
        // Sorting fixes the order however the map iterates; String order is case-sensitive, so a
        // name starting with 'Z' comes before one starting with 'a'.
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        String value;
        int i = 0;
        while (true) {
            value = getValue(fields.get(keys[i]));
            // A null value drops the whole pair, name included, while an empty string still yields
            // "name=".
            if (value != null) {
                if (encode) {
                    // Only the value is encoded, never the name; for example "a b*" becomes
                    // "a%20b%2A".
                    value = StringUtil.encode2utf8(value);
                }
                // The separator goes in only after an earlier pair, so skipped nulls leave no
                // leading or doubled '&'.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(keys[i]).append("=").append(value);
            }
            i++;
            if (i >= keys.length) {
                break;
            }
        }
        return sb.toString();
    }

    public String getAccessToken_() {
        return this.accessToken_;
    }

    public String getAppId_() {
        return this.appId_;
    }

    public String getCpId_() {
        return this.cpId_;
    }

    public String getDeviceID_() {
        return this.deviceID_;
    }

    public String getPackageName_() {
        return this.packageName_;
    }

    public String getSdkVersionCode_() {
        return this.sdkVersionCode_;
    }

    public String getSdkVersionName_() {
        return this.sdkVersionName_;
    }

    public String getTerminalType_() {
        return this.terminalType_;
    }

    public String getTs_() {
        return this.ts_;
    }

    public void setAccessToken_(String accessToken) {
        this.accessToken_ = accessToken;
    }

    public void setAppId_(String appId) {
        this.appId_ = appId;
    }

    public void setCpId_(String cpId) {
        this.cpId_ = cpId;
    }

    public void setDeviceID_(String deviceID) {
        this.deviceID_ = deviceID;
    }

    /**
     * hcrId_ here and sign_ in setSign are not declared in this class, so they are fields
     * inherited from the superclass chain.
     */
    public void setHcrId(String hcrId) {
        this.hcrId_ = hcrId;
    }

    public void setPackageName_(String packageName) {
        this.packageName_ = packageName;
    }

    public void setSdkVersionCode_(String sdkVersionCode) {
        this.sdkVersionCode_ = sdkVersionCode;
    }

    public void setSdkVersionName_(String sdkVersionName) {
        this.sdkVersionName_ = sdkVersionName;
    }

    public void setSign(String sign) {
        this.sign_ = sign;
    }

    public void setTerminalType_(String terminalType) {
        this.terminalType_ = terminalType;
    }

    public void setTs_(String ts) {
        this.ts_ = ts;
    }
}
