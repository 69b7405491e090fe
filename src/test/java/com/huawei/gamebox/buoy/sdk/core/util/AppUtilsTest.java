/*
 * Checks two things. First, every resource name passed as a literal to AppUtils in src/main/java
 * and stubs, plus the names that reach AppUtils only indirectly, resolves to a nonzero id. Second,
 * AppUtils' RSA encryption and signing agree with the JDK: what it encrypts under a public key
 * decrypts under the private key, and what it signs verifies under the public key. The first test
 * reads source files through paths relative to the working directory, so it must run from the
 * project root.
 */
package com.huawei.gamebox.buoy.sdk.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** Every name the code and the stand-ins look up through AppUtils resolves in res/. */
    @Test
    public void everyResourceLookedUpByNameExists() throws Exception {
        // Group 1 is the kind and group 3 the quoted name. For example, AppUtils.getViewId(ctx,
        // "closeIcon") gives "View closeIcon", and AppUtils.getString(ctx, "x") gives "String x",
        // because a missing kind is read as String.
        Pattern call = Pattern.compile("AppUtils\\s*\\.\\s*get(String|Style|View|Layout|Drawable)?(Id)?\\(\\s*[^,;]*?,\\s*\"(\\w+)\"");
        List<String> lookups = new ArrayList<String>();
        for (String root : new String[] {"src/main/java", "stubs"}) {
            for (Object file : Files.walk(Paths.get(root)).filter(p -> p.toString().endsWith(".java")).toArray()) {
                Matcher m = call.matcher(new String(Files.readAllBytes((Path) file), "UTF-8"));
                while (m.find()) {
                    lookups.add((m.group(1) == null ? "String" : m.group(1)) + " " + m.group(3));
                }
            }
        }
        // Guards against a broken pattern or path finding nothing, which would leave the missing
        // list empty and pass.
        assertTrue("found " + lookups.size(), lookups.size() > 50);
        // handed on through BaseDialogActivity.setText, and the big window's tab icons
        for (String view : new String[] {"buoy_dialog_title", "buoy_dialog_content", "buoy_dialog_cancel"}) {
            lookups.add("View " + view);
        }
        for (String icon : ServiceAction.TAB_ICON_NAMES.values()) {
            lookups.add("Drawable " + icon);
        }
        List<String> missing = new ArrayList<String>();
        for (String lookup : lookups) {
            String[] kind = lookup.split(" ");
            // Calls AppUtils.get<Kind>Id(Context, String) by reflection; a result of 0 means no
            // resource has that name. Each kind the pattern can produce therefore needs a matching
            // method.
            if ((Integer) AppUtils.class.getMethod("get" + kind[0] + "Id", Context.class, String.class)
                .invoke(null, RuntimeEnvironment.getApplication(), kind[1]) == 0) {
                missing.add(lookup);
            }
        }
        // Comparing against "[]" prints the missing names in the failure message.
        assertEquals("[]", missing.toString());
    }

    @Test
    public void rsaEncryptsForThePrivateKeyAndSignsForThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringBuilder hex = new StringBuilder();
        for (byte b : pair.getPublic().getEncoded()) {
            hex.append(String.format("%02X", b & 0xff));
        }
        byte[] data = "appId=10086&packageName=com.game".getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The public key is given as its encoded bytes in uppercase hex. Decrypting with the
        // private key under RSA/ECB/PKCS1Padding must return the original bytes.
        assertArrayEquals(data, cipher.doFinal(AppUtils.encryptByPublicKey(data, hex.toString())));

        // the game's key as wrapped Base64
        String sign = AppUtils.sign(data, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(data);
        // The signature comes back in Base64 and must verify as SHA256withRSA under the matching
        // public key.
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

        // the SDK's embedded key parses: the sign key goes out encrypted under it (1024 bits)
        assertEquals(128, Base64Util.decode(SharedInfo.getInstance(RuntimeEnvironment.getApplication())
            .getSignEncryptKey()).length);
    }
}
