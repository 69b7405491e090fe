/*
 * Plain stand-in for the sign-in service SDK; not the real SDK. It keeps one signed-in user that
 * a test or the example sets with signIn(userInfoJson); nobody is signed in until then.
 */
package com.huawei.hwid.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenHwID {

    /** the signed-in user's info as JSON (userID, userName, loginStatus, ...), null when signed out */
    private static String signedInUser;

    private OpenHwID() {
    }

    /**
     * Signs a user in: the JSON object of the user's info.
     *
     * @throws IllegalArgumentException when userInfo is not a JSON object
     */
    public static synchronized void signIn(String userInfo) {
        try {
            new JSONObject(userInfo);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("userInfo is not a JSON object", e);
        }
        signedInUser = userInfo;
    }

    public static synchronized void signOut() {
        signedInUser = null;
    }

    /**
     * Logs in without UI: when a user is signed in, the callback gets the user's info on the main
     * thread; otherwise the login fails and the callback is not called.
     */
    public static void asyncLogin(Activity activity, final IHwIDCallBack callBack) {
        final String userInfo;
        synchronized (OpenHwID.class) {
            userInfo = signedInUser;
        }
        if (userInfo == null || callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUserInfo(userInfo);
            }
        });
    }

    /**
     * The signed-in user's info, each value as text; empty when nobody is signed in.
     */
    public static synchronized HashMap<String, String> getDefaultUserInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (signedInUser == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(signedInUser);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
