package com.huawei.gamebox.buoy.sdk.core.util;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 signatures of requests and replies.
 */
public final class SignatureUtil {
    private static final String TAG = SignatureUtil.class.getSimpleName();

    private SignatureUtil() {
    }

    /**
     * @return the Base64 HmacSHA256 of data (UTF-8) under key, or null for a null input or a
     * failure
     */
    public static String sign(String data, String key) {
        // Null input gives null, the same as a failure, so callers must check for null rather than
        // catch.
        if (data == null || key == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key text is used as its UTF-8 bytes; HMAC accepts keys of any length.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64Util.encode(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            DebugConfig.e(TAG, "sign exception", e);
            return null;
        }
    }
}
