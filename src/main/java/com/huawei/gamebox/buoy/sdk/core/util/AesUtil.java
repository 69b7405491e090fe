package com.huawei.gamebox.buoy.sdk.core.util;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.security.Key;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    private static String TAG = "AESUtil";

    /**
     * The key must be at least 16 ASCII characters, or the result is null; only the first 16 are
     * used. The text is read as hex pairs, so "0A1B" gives two bytes. Null or odd-length text gives
     * null, and any failure gives null.
     */
    public static String decryptHex(String cipherKey, String cipherText, byte[] ivParam) throws Exception {
        String result = null;
        if (cipherKey != null) {
            try {
                if (cipherKey.length() >= 16) {
                    // Mode 2 is Cipher.DECRYPT_MODE. A longer key is cut to 16, as encryptHex does.
                    Cipher c = getCipher(2, cipherKey.substring(0, 16).getBytes("ASCII"), ivParam);
                    byte[] encrypted1 = null;
                    if (cipherText == null) {
                        encrypted1 = new byte[0];
                    } else {
                        int len = cipherText.length();
                        if (len % 2 != 0) {
                            encrypted1 = new byte[0];
                        } else {
                            encrypted1 = new byte[(len / 2)];
                            for (int i = 0; i != len / 2; i++) {
                                encrypted1[i] = (byte) Integer.parseInt(cipherText.substring(i << 1, (i << 1) + 2), 16);
                            }
                        }
                    }
                    if (encrypted1.length > 0) {
                        byte[] at = c.doFinal(encrypted1);
                        result = new String(at, "UTF-8");
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * Only the first 16 key bytes are used, so AES-128. Line breaks are stripped from the Base64
     * output so it fits on one line.
     */
    public static String encryptAes(String urlPlain, byte[] cipherKey, byte[] aesIv) throws Exception {
        String result = null;
        if (cipherKey == null) {
            DebugConfig.e(TAG, "key is null!");
        } else if (cipherKey.length < 16) {
            DebugConfig.e(TAG, "key len is less than 16");
        } else {
            // Mode 1 is Cipher.ENCRYPT_MODE. A null urlPlain throws here.
            result = Base64Util.encode(getCipher(1, Arrays.copyOf(cipherKey, 16), aesIv).doFinal(
                    urlPlain.getBytes("UTF-8"))).replaceAll("\n", "").replaceAll("\r", "");
        }
        return result;
    }

    /**
     * CBC mode needs a 16-byte IV; an IV of the wrong length makes init throw.
     */
    private static Cipher getCipher(int mode, byte[] cipherKey, byte[] aesIv) throws Exception {
        Key key = new SecretKeySpec(cipherKey, "AES");
        IvParameterSpec iv2 = new IvParameterSpec(aesIv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv2);
        return cipher;
    }

    public static String encryptHex(String urlPlain, String cipherKey, byte[] aesIv) throws Exception {
        String result = null;
        if (cipherKey == null) {
            return null;
        }
        if (cipherKey.length() < 16) {
            DebugConfig.e(TAG, "key len is less than 16");
        } else {
            // A key longer than 16 characters is cut to 16; a shorter key gives null.
            if (cipherKey.length() > 16) {
                DebugConfig.d(TAG, "key len is more than 16, cut out");
                cipherKey = cipherKey.substring(0, 16);
            }
            byte[] at = getCipher(1, cipherKey.getBytes("ASCII"), aesIv).doFinal(
                    urlPlain.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < at.length; i++) {
                // The "& 255" masks off sign extension, and single digits are padded, so the byte
                // 0x0A gives "0A" and each byte always gives 2 hex characters.
                String s = Integer.toHexString(at[i] & 255);
                if (s.length() == 1) {
                    stringBuffer.append("0").append(s);
                } else {
                    stringBuffer.append(s);
                }
            }
            result = stringBuffer.toString().toUpperCase(Locale.US);
        }
        return result;
    }

    /**
     * Returns null for a null key, a key shorter than 16 bytes, or any decoding or decryption
     * failure.
     */
    public static String decryptAes(String cipherText, byte[] cipherKey, byte[] aesIv) {
        String result = null;
        try {
            if (cipherKey == null) {
                DebugConfig.e(TAG, "key is null!");
            } else if (cipherKey.length < 16) {
                DebugConfig.e(TAG, "key len is less than 16");
            } else {
                if (cipherKey.length > 16) {
                    cipherKey = Arrays.copyOf(cipherKey, 16);
                }
                byte[] encrypted1 = Base64Util.decode(cipherText);
                byte[] decrypted = getCipher(2, cipherKey, aesIv).doFinal(encrypted1);
                result = new String(decrypted, "UTF-8");
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
