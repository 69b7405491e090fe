package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignatureChecker {
    private static final String TAG = SignatureChecker.class.getSimpleName();

    /**
     * Returns true when the package exists and either no expected hash is given (expectedSign is null) or
     * the hash of its first signature matches. Every lookup or runtime failure results in false.
     */
    public static boolean isPackageInstalled(Context context, String packageName, String expectedSign) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            // GET_SIGNATURES is needed so packageInfo.signatures is filled in.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (expectedSign == null || checkSignValidRaw(packageInfo, expectedSign)) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException | UnsupportedOperationException unused) {
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * Compares a hash of the URL-encoded hex form of the first signature with expectedSign, ignoring case.
     * A null or empty value on either side is never a match.
     */
    public static boolean checkSignValid(PackageInfo packageInfo, String expectedSign) {
        if (packageInfo != null) {
            // Only the first signature is compared; any further signers are not checked.
            Signature signature = packageInfo.signatures[0];
            if (signature != null) {
                String localSign = null;
                try {
                    localSign = AppUtils.hash(URLEncoder.encode(signature.toCharsString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    DebugConfig.e(TAG, "checkSignValid UnsupportedEncodingException", e);
                }
                if (!StringUtil.isNull(localSign) && !StringUtil.isNull(expectedSign)) {
                    DebugConfig.d(TAG, "local sign:" + localSign);
                    DebugConfig.d(TAG, "valid sign:" + expectedSign);
                    if (localSign.equalsIgnoreCase(expectedSign)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike checkSignValid, this hashes the Base64 of the raw signature bytes, so the expected
     * value must be computed the same way.
     */
    private static boolean checkSignValidRaw(PackageInfo packageInfo, String expectedSign) {
        if (packageInfo != null) {
            Signature signature = packageInfo.signatures[0];
            String localSign = null;
            if (signature != null) {
                try {
                    // The signature's hex string is turned back into its raw bytes
                    char[] hexChars = signature.toCharsString().toCharArray();
                    byte[] signBytes = new byte[(hexChars.length / 2)];
                    for (int i = 0; i < signBytes.length; i++) {
                        int value = (Character.digit(hexChars[i * 2], 16) << 4) | Character.digit(hexChars[(i * 2) + 1], 16);
                        // Maps 128..255 to -128..-1. The (byte) cast below would produce the same
                        // result on its own.
                        if (value > Byte.MAX_VALUE) {
                            value -= 256;
                        }
                        signBytes[i] = (byte) value;
                    }
                    localSign = AppUtils.hash(Base64Util.encode(signBytes));
                } catch (Exception e) {
                    DebugConfig.e(TAG, "checkSignValid Exception", e);
                }
                if (StringUtil.isNull(localSign) || StringUtil.isNull(expectedSign)) {
                    return false;
                }
                DebugConfig.d(TAG, "local sign:" + localSign);
                DebugConfig.d(TAG, "valid sign:" + expectedSign);
                return localSign.equalsIgnoreCase(expectedSign);
            }
        }
        return false;
    }
}
