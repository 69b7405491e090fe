package com.huawei.gamebox.buoy.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.Locale;

/**
 * Device and application facts that the requests carry. init must run first (BuoyOpenSDK.init);
 * until then, and after release, the values that need a context are empty.
 */
public final class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoUtil";

    private static Context context;

    private DeviceInfoUtil() {
    }

    /**
     * @param ctx the application context
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    public static void release() {
        context = null;
    }

    /**
     * @return the game's version name, "" when unknown
     */
    public static String getVersionName() {
        // The null check guards getPackageName; getPackageInfo then returns null and the result is
        // "".
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return the firmware build number
     */
    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * @return the game's own version code as text, "" when unknown
     */
    public static String getVersionCode() {
        String code = context == null ? null : getVersionCode(context, context.getPackageName());
        return code == null ? "" : code;
    }

    /**
     * @return the version code of the package as text, or null when it is not installed
     */
    public static String getVersionCode(Context ctx, String packageName) {
        int code = getAppVersionCode(ctx, packageName);
        // -1 from getAppVersionCode marks a missing package and maps to null.
        return code < 0 ? null : String.valueOf(code);
    }

    /**
     * @return the version code of the package, -1 when it is not installed
     */
    public static int getAppVersionCode(Context ctx, String packageName) {
        PackageInfo info = getPackageInfo(ctx, packageName);
        // -1 is the marker that isAppInstalled tests with >= 0.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * @return the screen density in dpi
     */
    public static String getDensity() {
        // For example "480"; "" before init and after release.
        return context == null ? "" : String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * @return the screen size in pixels, "width_height"
     */
    public static String getResolution() {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example "1080_2340"; the pixels follow the current orientation, so width and height
        // swap on rotation.
        return dm.widthPixels + "_" + dm.heightPixels;
    }

    /**
     * @return the default locale, "language_COUNTRY"
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // For example "zh_CN"; a locale without a country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return the Android release
     */
    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the device's Android id, "" when unknown
     */
    public static String getDeviceId() {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static PackageInfo getPackageInfo(Context ctx, String packageName) {
        // A null context, before init or after release, gives null, which callers read as not
        // installed.
        if (ctx == null || packageName == null) {
            return null;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is expected here and only logged at debug level.
            DebugConfig.d(TAG, packageName + " is not installed");
        } catch (Exception e) {
            DebugConfig.e(TAG, "getPackageInfo exception", e);
        }
        return null;
    }
}
