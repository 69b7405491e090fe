/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using a caller-supplied IV
 * and a key cut to its first 16 bytes. The methods form two pairs: encryptHex and decryptHex carry
 * the ciphertext as uppercase hex text with an ASCII string key, while encryptAes and decryptAes
 * carry it as Base64 through Base64Util with a byte-array key. All four build a fresh Cipher
 * through getCipher on each call. The decrypt methods catch every failure and return null, whereas
 * the encrypt methods let cipher failures reach the caller.
 */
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
                    // A longer key is cut to 16, as encryptHex does.
                    Cipher cipher = getCipher(Cipher.DECRYPT_MODE, cipherKey.substring(0, 16).getBytes("ASCII"), ivParam);
                    byte[] encrypted = null;
                    if (cipherText == null) {
                        encrypted = new byte[0];
                    } else {
                        int len = cipherText.length();
                        // An odd length cannot be split into hex pairs, so it becomes an empty
                        // array; the length check below then skips decryption and null is
                        // returned.
                        if (len % 2 != 0) {
                            encrypted = new byte[0];
                        } else {
                            encrypted = new byte[(len / 2)];
                            for (int i = 0; i != len / 2; i++) {
                                // Each pair starts at offset 2*i and is parsed in base 16, so
                                // lowercase digits also work; a non-hex pair throws, and the catch
                                // turns that into null.
                                encrypted[i] = (byte) Integer.parseInt(cipherText.substring(i << 1, (i << 1) + 2), 16);
                            }
                        }
                    }
                    if (encrypted.length > 0) {
                        byte[] decrypted = cipher.doFinal(encrypted);
                        result = new String(decrypted, "UTF-8");
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public static String encryptAes(String plainText, byte[] cipherKey, byte[] aesIv) throws Exception {
        String result = null;
        // Only key problems are logged and answered with null here; a wrong IV length or a null
        // plainText throws to the caller.
        if (cipherKey == null) {
            DebugConfig.e(TAG, "key is null!");
        } else if (cipherKey.length < 16) {
            DebugConfig.e(TAG, "key len is less than 16");
        } else {
            // A null plainText throws here.
            result = Base64Util.encode(getCipher(Cipher.ENCRYPT_MODE, Arrays.copyOf(cipherKey, 16), aesIv).doFinal(
                    plainText.getBytes("UTF-8"))).replaceAll("\n", "").replaceAll("\r", "");
        }
        return result;
    }

    private static Cipher getCipher(int mode, byte[] cipherKey, byte[] aesIv) throws Exception {
        Key key = new SecretKeySpec(cipherKey, "AES");
        // AES works on 16-byte blocks, so the IV must be 16 bytes or init throws; with PKCS5
        // padding a 5-byte plaintext encrypts to 16 bytes, which encryptHex writes as 32 hex
        // characters.
        IvParameterSpec iv = new IvParameterSpec(aesIv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        return cipher;
    }

    public static String encryptHex(String plainText, String cipherKey, byte[] aesIv) throws Exception {
        String result = null;
        if (cipherKey == null) {
            return null;
        }
        if (cipherKey.length() < 16) {
            DebugConfig.e(TAG, "key len is less than 16");
        } else {
            if (cipherKey.length() > 16) {
                DebugConfig.d(TAG, "key len is more than 16, cut out");
                cipherKey = cipherKey.substring(0, 16);
            }
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, cipherKey.getBytes("ASCII"), aesIv).doFinal(
                    plainText.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < encrypted.length; i++) {
                // Masking with 255 turns the signed byte into 0..255, so -1 gives "ff"; a value
                // below 16, such as 10, gives "a" and is padded to "0a", so every byte takes two
                // characters.
                String s = Integer.toHexString(encrypted[i] & 255);
                if (s.length() == 1) {
                    stringBuffer.append("0").append(s);
                } else {
                    stringBuffer.append(s);
                }
            }
            // Locale.US keeps the uppercasing independent of the device locale.
            result = stringBuffer.toString().toUpperCase(Locale.US);
        }
        return result;
    }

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
                byte[] encrypted = Base64Util.decode(cipherText);
                byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, cipherKey, aesIv).doFinal(encrypted);
                result = new String(decrypted, "UTF-8");
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
