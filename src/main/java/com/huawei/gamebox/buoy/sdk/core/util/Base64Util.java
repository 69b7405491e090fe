/*
 * Encodes bytes as standard Base64 with '=' padding and no line breaks, and decodes such text
 * back. decode ignores every character outside the 64-symbol alphabet, padding and whitespace
 * included, and rebuilds the bytes from the 6-bit values that remain.
 */
package com.huawei.gamebox.buoy.sdk.core.util;

public final class Base64Util {
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps a character code to its 6-bit value or -1: 'A'-'Z' give 0..25, 'a'-'z' give 26..51,
     * '0'-'9' give 52..61, '+' gives 62 and '/' gives 63; '=' keeps -1, so decode skips it.
     */
    private static byte[] DECODE_TABLE = new byte[256];

    static {
        int i;
        for (i = 0; i < 256; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (i = 65; i <= 90; i++) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 97; i <= 122; i++) {
            DECODE_TABLE[i] = (byte) ((i + 26) - 97);
        }
        for (i = 48; i <= 57; i++) {
            DECODE_TABLE[i] = (byte) ((i + 52) - 48);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }

    public static String encode(byte[] array) {
        int dataLength = array.length;
        // Each started group of three bytes yields four characters, so 4 input bytes give 8.
        char[] encoded = new char[(((dataLength + 2) / 3) << 2)];
        int count = 0;
        for (int i = 0; i < dataLength; i += 3) {
            // Up to three bytes are packed into 24 bits, with missing ones as zeros; the single
            // byte 'M' (77) gives the 6-bit values 19 and 16 plus two pads, "TQ==".
            int trip = (array[i] & 255) << 8;
            boolean hasSecond = false;
            if (i + 1 < dataLength) {
                trip |= array[i + 1] & 255;
                hasSecond = true;
            }
            trip <<= 8;
            boolean hasThird = false;
            if (i + 2 < dataLength) {
                trip |= array[i + 2] & 255;
                hasThird = true;
            }
            // index 64 is the '=' padding character
            encoded[count + 3] = ALPHABET[hasThird ? trip & 63 : 64];
            trip >>= 6;
            encoded[count + 2] = ALPHABET[hasSecond ? trip & 63 : 64];
            trip >>= 6;
            encoded[count + 1] = ALPHABET[trip & 63];
            encoded[count] = ALPHABET[(trip >> 6) & 63];
            count += 4;
        }
        return new String(encoded);
    }

    public static byte[] decode(String base64String) {
        int base64Length = base64String.length();
        for (int i = 0; i < base64String.length(); i++) {
            if (base64String.charAt(i) > 255 || DECODE_TABLE[base64String.charAt(i)] < 0) {
                base64Length--;
            }
        }
        // Four valid characters give three bytes, a leftover of three gives two more and a
        // leftover of two gives one; "TQ==" has two valid characters and so decodes to one byte.
        int outputLength = (base64Length / 4) * 3;
        if (base64Length % 4 == 3) {
            outputLength += 2;
        }
        byte[] decodedData = new byte[base64Length % 4 == 2 ? outputLength + 1 : outputLength];
        int pos = 0;
        int accumulator = 0;
        int bitCount = 0;
        for (int i = 0; i < base64String.length(); i++) {
            byte base64Value;
            if (base64String.charAt(i) > 255) {
                base64Value = -1;
            } else {
                base64Value = DECODE_TABLE[base64String.charAt(i)];
            }
            if (base64Value >= 0) {
                bitCount += 6;
                // Bits are shifted in six at a time, and a byte is taken whenever eight or more
                // are held; bits shifted out of the int are never needed, since only the low
                // bitCount + 8 bits are read.
                accumulator = accumulator << 6 | base64Value;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    decodedData[pos] = (byte) (accumulator >> bitCount);
                    pos++;
                }
            }
        }
        if (pos != decodedData.length) {
            return new byte[0];
        }
        return decodedData;
    }
}
