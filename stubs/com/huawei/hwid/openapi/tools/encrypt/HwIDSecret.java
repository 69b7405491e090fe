/*
 * Plain stand-in for the sign-in service SDK (its user-info encoding); not the real SDK.
 * Its encoding is this stand-in's own: the user info JSON, UTF-8, Base64 (no wrap).
 */
package com.huawei.hwid.openapi.tools.encrypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class HwIDSecret {

    private HwIDSecret() {
    }

    /**
     * Encodes user info the way the stand-in's sign-in service hands it to the game.
     */
    public static String encrypt(Context context, String userInfo) {
        return Base64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encrypt}.
     *
     * @throws IllegalArgumentException when the input is not in the stand-in's encoding
     */
    public static String decrypt(Context context, String encoded) {
        if (encoded == null || !encoded.matches("[A-Za-z0-9+/]+={0,2}") || encoded.length() % 4 != 0) {
            throw new IllegalArgumentException("not an encoded user info");
        }
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
