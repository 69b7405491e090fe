package com.huawei.gamebox.buoy.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device, read through ConnectivityManager.
 */
public final class ContextUtil {

    /** no connection */
    private static final int NETWORK_NONE = 0;

    private static final int NETWORK_WIFI = 1;

    private static final int NETWORK_2G = 2;

    private static final int NETWORK_3G = 3;

    private static final int NETWORK_4G = 4;

    /** connected through another kind of network */
    private static final int NETWORK_OTHER = 5;

    /**
     * Used whenever a caller passes a null context.
     */
    private static Context applicationContext;

    private ContextUtil() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    /**
     * @param context a context, or null for the application context
     * @return whether the active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @param context a context, or null for the application context
     * @return one of the NETWORK_ constants
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected-less active network counts as no network, the same as none at all.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // Only the listed subtypes count as 2G and only LTE as 4G; every other mobile subtype,
        // unknown ones included, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // With both contexts null the network reads as unavailable instead of throwing.
        Context ctx = context != null ? context : applicationContext;
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
