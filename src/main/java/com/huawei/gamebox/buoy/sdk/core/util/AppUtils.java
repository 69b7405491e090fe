package com.huawei.gamebox.buoy.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.gamebox.buoy.sdk.service.SignatureChecker;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadPathHelper;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Application helpers: resource ids by name, RSA, installed apps, URLs and files.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private static final String RSA = "RSA";

    private static final String RSA_CIPHER = "RSA/ECB/PKCS1Padding";

    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    /**
     * @return the id of the named resource of the given type in the app's package, 0 when missing
     */
    private static int getResId(Context context, String name, String type) {
        // Looked up by name at runtime, so a renamed resource is not caught at build time and only
        // shows up as 0.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            DebugConfig.e(TAG, "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * @return the text of the named string resource, "" when missing
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // 0 is never a valid resource id, so it marks a missing resource; passing it to getString
        // would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Encrypts data with RSA (PKCS#1 padding) under a public key.
     *
     * @param data the plain bytes, shorter than the key size less 11
     * @param publicKey the X.509 public key as a hex string
     * @return the encrypted bytes
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // The public key here is hex, while sign takes its private key as Base64.
        PublicKey key = KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(hexToBytes(publicKey)));
        Cipher cipher = Cipher.getInstance(RSA_CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // doFinal throws when data is longer than the key size less 11 bytes; a 2048-bit key takes
        // at most 256 - 11 = 245 bytes.
        return cipher.doFinal(data);
    }

    /**
     * Signs data with SHA256withRSA under the game's private key.
     *
     * @param data the bytes to sign
     * @param privateKey the PKCS#8 private key in Base64, as the game passes it in InitParams
     * @return the signature in Base64
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(key);
        signature.update(data);
        return Base64Util.encode(signature.sign());
    }

    private static byte[] hexToBytes(String hex) {
        // Each pair of hex digits gives one byte, so an odd trailing digit is dropped: "abc" gives
        // the single byte 0xab. A pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * @return the SHA-256 of the UTF-8 text as lower-case hex, null on failure
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two
                // digits, so the 32 digest bytes always give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            DebugConfig.e(TAG, "hash exception", e);
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return DeviceInfoUtil.getAppVersionCode(context, packageName) >= 0;
    }

    /**
     * @return whether the package is installed with a version code of at least minVersion
     */
    public static boolean isAppInstalled(Context context, String packageName, int minVersion) {
        int versionCode = DeviceInfoUtil.getAppVersionCode(context, packageName);
        // The >= 0 test keeps the -1 of a missing package from passing when minVersion is
        // negative.
        return versionCode >= 0 && versionCode >= minVersion;
    }

    /**
     * Checks the package's signature against the signature hashes the SDK ships (the string
     * resource buoy_gamebox_local_sign, comma-separated, as SignatureChecker.checkSignValid computes
     * them). No hash there means no match.
     */
    public static boolean checkLocalSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (String item : getString(context, "buoy_gamebox_local_sign").split(",")) {
                // Any one matching hash is enough.
                if (SignatureChecker.checkSignValid(info, item.trim())) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is an expected case, logged at debug level only.
            DebugConfig.d(TAG, packageName + " is not installed");
        } catch (Exception e) {
            DebugConfig.e(TAG, "checkLocalSign exception", e);
        }
        return false;
    }

    /**
     * Starts the package's launcher Activity. Each paramType[i] is the name of a String extra whose
     * value is paramValue[i].
     */
    public static void launchApp(Context context, String packageName, String[] paramType, String[] paramValue) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            DebugConfig.e(TAG, "launchApp: no launch intent for " + packageName);
            return;
        }
        if (paramType != null && paramValue != null) {
            // Extras are paired by index; extra entries in the longer array are ignored.
            for (int i = 0; i < paramType.length && i < paramValue.length; i++) {
                intent.putExtra(paramType[i], paramValue[i]);
            }
        }
        // The context need not be an Activity, and starting an Activity from another context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DebugConfig.e(TAG, "launchApp exception", e);
        }
    }

    /**
     * Makes a URL ready for query parameters to be appended: it ends with "?" or "&" afterwards.
     *
     * @return the URL so ended, "" for null
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        // "p" becomes "p?", "p?x=1" becomes "p?x=1&", and "p?" or "p?x=1&" stay as they are.
        if (url.indexOf('?') < 0) {
            return url + "?";
        }
        return url.endsWith("?") || url.endsWith("&") ? url : url + "&";
    }

    /**
     * The page URL without its query, ready for the signed parameters.
     *
     * @param url the page URL of a web tab
     */
    public static String getBaseUrl(String url) {
        // Only the part before the first '?' is kept: "h/p?x=1" gives "h/p?".
        return formatUrl(url == null ? "" : url.split("\\?")[0]);
    }

    /**
     * Writes content as UTF-8 to dir/name, creating dir when needed.
     *
     * @return whether the file was written
     */
    public static boolean writeFile(String dir, String name, String content) {
        File folder = new File(dir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            DebugConfig.e(TAG, "writeFile: cannot create " + dir);
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file of that name is overwritten.
            out = new FileOutputStream(new File(folder, name));
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            DebugConfig.e(TAG, "writeFile exception", e);
            return false;
        } finally {
            // Closed in finally so the stream is released on failure too; a close failure is only
            // logged and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    DebugConfig.e(TAG, "writeFile close exception", e);
                }
            }
        }
    }

    /**
     * @return the helper that gives the update download its target file
     */
    public static DownloadPathHelper getDownloadPathHelper(Context context) {
        return new DownloadPathHelper(context);
    }
}
