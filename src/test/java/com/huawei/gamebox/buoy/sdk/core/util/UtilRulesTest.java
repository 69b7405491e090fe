/*
 * Checks the helpers that requests and stored keys depend on: Base64Util against java.util.Base64,
 * AesUtil against the JDK's AES/CBC, StringUtil's encoding, parsing and dumping rules, and
 * ContextUtil's network codes for each active network. Inputs come from fixed Random seeds, so
 * every run uses the same bytes.
 */
package com.huawei.gamebox.buoy.sdk.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The encodings requests, replies and stored keys rest on, and the network type requests carry. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void base64MatchesTheStandardAndSkipsLineBreaks() {
        // Lengths 0 to 39 cover every remainder modulo 3, so each padding form, including none and
        // the empty input, is checked.
        Random random = new Random(7);
        for (int len = 0; len < 40; len++) {
            byte[] data = new byte[len];
            random.nextBytes(data);
            assertEquals(Base64.getEncoder().encodeToString(data), Base64Util.encode(data));
            // The input is MIME-encoded with a line break every 8 characters; decode must skip the
            // breaks and return the same bytes.
            assertArrayEquals(data, Base64Util.decode(Base64.getMimeEncoder(8, new byte[] {'\n'}).encodeToString(data)));
        }
    }

    /** AES/CBC under the first 16 key bytes, Base64 as the server reads it; hex for stored keys. */
    @Test
    public void aesUsesTheFirst16KeyBytesAndRoundTrips() throws Exception {
        byte[] iv = new byte[16];
        new Random(3).nextBytes(iv);
        // The key is 32 bytes, but only bytes 0 to 15 are used, so this is AES-128.
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // Contains a non-ASCII character, quotes and '&', so the round trip checks UTF-8 and that
        // nothing is escaped.
        String text = "playerInfo={\"zone\":\"\u533a1 & 2\"}";
        String sent = AesUtil.encryptAes(text, key, iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        assertEquals(text, new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
        assertEquals(text, AesUtil.decryptAes(sent, key, iv));
        // With the last key byte changed, decryptAes must return null rather than throw.
        assertNull(AesUtil.decryptAes(sent, "0123456789abcdeX".getBytes(StandardCharsets.UTF_8), iv));
        String hex = AesUtil.encryptHex(text, "0123456789abcdef", iv);
        // decryptHex takes the key first and the hex text second, the reverse of encryptHex.
        assertEquals(text, AesUtil.decryptHex("0123456789abcdef", hex, iv));
    }

    @Test
    public void stringRulesOfRequestsAndChecks() {
        // Space becomes %20, '*' %2A, '~' %7E and '+' %2B, and a non-ASCII character becomes its
        // UTF-8 bytes: 区 gives %E5%8C%BA.
        assertEquals("a%20b%2A%7E%2B%E5%8C%BA", StringUtil.encode2utf8("a b*~+\u533a"));
        assertTrue(StringUtil.isNull(" \t"));
        // Surrounding spaces are trimmed, while "1.2" is not an integer and gives 0 instead of
        // throwing.
        assertEquals(12, StringUtil.toInteger(" 12 "));
        assertEquals(0, StringUtil.toInteger("1.2"));
        // isInArray needs an equal element; "m" is only a prefix of "my", so it is not found.
        assertFalse(StringUtil.isInArray("gift|my".split("\\|"), "m"));
    }

    /** A dump shows numbers as they are, skips static fields and stops at a cycle. */
    @Test
    public void toStringDumpsNumbersAndStopsAtCycles() {
        Node node = new Node();
        node.next = node;
        String name = Node.class.getName();
        // Fields are separated by CRLF, the static field first is left out, and the second visit
        // to node prints as "[...]", which ends the recursion.
        assertEquals(name + "[level=300\r\nnext=" + name + "[...]]", StringUtil.toString(node));
    }

    static class Node {
        static Node first = new Node();

        int level = 300;

        Node next;
    }

    /**
     * Makes the given network the active one, connected or not, and returns the code ContextUtil
     * reports for it.
     */
    private static int type(ShadowConnectivityManager manager, int type, int subType, boolean connected) {
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
            : DetailedState.DISCONNECTED, type, subType, true, connected));
        return ContextUtil.getNetworkType(RuntimeEnvironment.getApplication());
    }

    /** net_ of game-server requests: 0 none, 1 wifi, 2/3/4 mobile generations, 5 other. */
    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE));
        assertEquals(1, type(manager, ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals(2, type(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true));
        assertEquals(3, type(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true));
        assertEquals(4, type(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        assertEquals(5, type(manager, ConnectivityManager.TYPE_ETHERNET, 0, true));
        // A mobile network that is not connected gives 0, whatever its subtype.
        assertEquals(0, type(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false));
    }
}
