/*
 * Builds the startup request for client.gamebuoy.front, sent to "gbApi". It gathers device and
 * locale data, the identity stored in the BuoyOpenSDK singleton, and a secret key from SharedInfo
 * encrypted with an embedded RSA public key. The base signing is switched off, and rsaSign_ is
 * added as the last step.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class StartupRequest extends StoreRequestBean {

    public static final String APIMETHOD = "client.gamebuoy.front";

    private static final String TAG = StartupRequest.class.getSimpleName();

    private static final String CHARSET = "UTF-8";

    /* 固件版本号 */
    public String firmwareVersion_;

    /* 本地语言环境 */
    public String locale_;

    /* 区域，暂时写死为1 */
    public int zone_;

    /* 版本名 */
    public String version_;

    /* 编译号 */
    public String buildNumber_;

    /* 手机型号 */
    public String phoneType_;

    /* 屏幕密度 */
    public String density_;

    /* 像素点 */
    public String screen_;

    /* 应用版本号 */
    public String versionCode_;

    /* 分辨率 */
    public String resolution_;

    /* 应用标识 */
    public String appId_;

    /* 公钥加密后的密钥 */
    public String encryptKey_;

    /* 签名加密密钥 */
    public String encryptSignKey_;

    /* SDK版本code */
    public String sdkVersionCode_;

    /* SDK版本名 */
    public String sdkVersionName_;

    /* CP ID */
    public String cpId_;

    /* rsa校验串 */
    public String rsaSign_;

    /* 包名 */
    public String packageName_;

    /**
     * 对RSA校验串进行签名
     */
    private static String getRsaSign(StartupRequest startupRequest) {
        String rsaSign = null;
        StringBuilder builder = new StringBuilder();
        builder.append("packageName=").append(startupRequest.packageName_).append("&ts=").append(startupRequest.getTs());

        try {
            rsaSign =
                    AppUtils.sign(builder.toString().getBytes(CHARSET),
                            BuoyOpenSDK.getIntance().privateKey);
        } catch (Exception e) {
            DebugConfig.e(TAG, "RSA encryptByPrivateKey Exception:", e);
        }
        return rsaSign;
    }

    /**
     *
     * @param context used to the common context
     * @return startup request
     */
    public static StartupRequest newInstance(Context context) {
        StartupRequest startupRequest = new StartupRequest();
        // The base sign_ is cleared and needSign turned off; the signature for this request
        // travels in rsaSign_ instead.
        startupRequest.sign_ = null;
        // Values that StringUtil.isNull flags are replaced with a real null.
        if (StringUtil.isNull(startupRequest.hcrId_)) {
            startupRequest.hcrId_ = null;
        }
        startupRequest.needSign = false;
        startupRequest.method_ = StartupRequest.APIMETHOD;
        startupRequest.firmwareVersion_ = DeviceInfoUtil.getFirmwareVersion();
        startupRequest.locale_ = DeviceInfoUtil.getLocale();
        startupRequest.zone_ = 1;
        startupRequest.version_ = DeviceInfoUtil.getVersionName();
        startupRequest.buildNumber_ = DeviceInfoUtil.getBuildNumber();
        startupRequest.phoneType_ = Build.MODEL;
        startupRequest.density_ = DeviceInfoUtil.getDensity();
        // screen_ and resolution_ both come from getResolution, so they always hold the same
        // value.
        startupRequest.screen_ = DeviceInfoUtil.getResolution();
        startupRequest.versionCode_ = DeviceInfoUtil.getVersionCode();
        startupRequest.resolution_ = DeviceInfoUtil.getResolution();
        startupRequest.storeApi = "gbApi";
        startupRequest.sdkVersionCode_ = "70100300";
        startupRequest.sdkVersionName_ = "7.1.0.300";
        // Read from the singleton, so these are null unless init has stored them.
        startupRequest.appId_ = BuoyOpenSDK.getIntance().appId;
        startupRequest.cpId_ = BuoyOpenSDK.getIntance().cpId;
        startupRequest.packageName_ = context.getPackageName();

        SharedInfo sInfo = SharedInfo.getInstance(context);
        String secretKey = sInfo.getSecretEncryptKey();
        // A null secret key fails inside this try block, leaving both encryptKey_ and
        // encryptSignKey_ null while the request is still returned.
        try {
            startupRequest.encryptKey_ = Base64Util.encode(AppUtils.encryptByPublicKey(secretKey.getBytes(CHARSET),
                    "30819F300D06092A864886F70D010101050003818D00308189028181008F757553E3217531CF77B6FA1F5A9548256FED127CB14CA89402057350F4C4F2FC17E4B7FE3420BDBB598BC7F3D01F5F85B81C6F618913A372C3F3E656D31A5B1517B695E176124EEBB9BA18BF29611CCC70AB91CFB64352824442CBDBBF359FE8CAB635F0566A7E1819664968358E38A1AA1247231BFEB6807E3154265081FD0203010001"));
            startupRequest.encryptSignKey_ = sInfo.getSignEncryptKey();
        } catch (Exception e) {
            DebugConfig.e("StartupRequest", "newInstance " + e.toString());
        }
        // Signed last, after packageName_ is set, because the signed text includes it.
        startupRequest.rsaSign_ = getRsaSign(startupRequest);
        return startupRequest;
    }

    /**
     * Concatenates method name and locale with no separator; locale "en_US" gives
     * "client.gamebuoy.fronten_US".
     */
    public String getSessionID() {
        return APIMETHOD + locale_;
    }

}
