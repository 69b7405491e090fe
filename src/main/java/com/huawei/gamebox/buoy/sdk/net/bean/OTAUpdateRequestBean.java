/*
 * Request bean for the client.checkVersion call, sent to "storeApi2". It carries the local version
 * name, build number, version code of a chosen package, phone model, and a fixed patch-upgrade
 * flag.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;

public final class OTAUpdateRequestBean extends StoreRequestBean {
    public static final String APIMETHOD = "client.checkVersion";

    private static final String VCDIFF = "1";

    /* 客户端本地版本名 */
    public String version_;

    /* 客户端本地编译号 */
    public String buildNumber_;

    /* 客户端本地版本号 */
    public String versionCode_;

    /* 手机型号 */
    public String phoneType_;

    /* app包名 */
    public String package_;

    /* 客户端是否支持补丁方式升级 */
    public String cmp_;

    /**
     * Private, so instances come only from newInstance with every field filled.
     */
    private OTAUpdateRequestBean() {
    }

    /**
     *
     * @param context used to the common context
     * @param package_ package name
     */
    public static OTAUpdateRequestBean newInstance(Context context, String package_) {
        OTAUpdateRequestBean request = new OTAUpdateRequestBean();
        request.storeApi = "storeApi2";
        request.method_ = OTAUpdateRequestBean.APIMETHOD;
        request.version_ = DeviceInfoUtil.getVersionName();
        request.buildNumber_ = DeviceInfoUtil.getBuildNumber();
        // The version code is looked up for the given package rather than the running app and
        // stored as text, so 5 becomes "5".
        request.versionCode_ = String.valueOf(DeviceInfoUtil.getVersionCode(context, package_));
        request.phoneType_ = Build.MODEL;
        request.package_ = package_;
        // Always the constant "1"; no caller can choose a different value.
        request.cmp_ = VCDIFF;
        return request;
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(super.toString());
        buffer.append(",version_=").append(version_);
        buffer.append(",buildNumber_=").append(buildNumber_);
        buffer.append(",versionCode_=").append(versionCode_);
        buffer.append(",phoneType_=").append(phoneType_);
        buffer.append(",package_=").append(package_);
        buffer.append(",cmp_=").append(cmp_);
        return buffer.toString();
    }

}
