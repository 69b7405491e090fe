package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import org.json.JSONObject;

/**
 * The startup reply's extra_: a JSON object encrypted with the client's secret key and the
 * startup request's IV. Its "gameSign" holds the game-center signatures, comma-separated.
 */
public class FrontExtraInfo {
    private static final String TAG = FrontExtraInfo.class.getSimpleName();

    private String gameSign;

    public FrontExtraInfo(Context context, String extra, StoreRequestBean request) {
        // A missing extra leaves gameSign null, the same as a reply without signatures.
        if (StringUtil.isNull(extra)) {
            return;
        }
        try {
            // This must be the request that was sent, since its IV went out with it; a bean with
            // no IV yet would make a fresh random one here.
            String plain = AesUtil.decryptAes(extra,
                    SharedInfo.getInstance(context).getSecretEncryptKey().getBytes("UTF-8"), request.getIV());
            if (plain != null) {
                gameSign = new JSONObject(plain).optString("gameSign", null);
            }
        } catch (Exception e) {
            // A decrypt or parse failure is only logged, and gameSign stays null.
            DebugConfig.e(TAG, "parse extra exception", e);
        }
    }

    /**
     * @return the game-center signatures, or null when the reply had none
     */
    public String getGameSign() {
        return gameSign;
    }
}
