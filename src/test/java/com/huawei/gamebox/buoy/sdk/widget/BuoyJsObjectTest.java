/*
 * Tests call BuoyJsObject methods directly, the way a page script would, and check what reaches
 * the device: started intents, download requests, clipboard, toasts and signatures. setUp signs in
 * user u1 with token tok, and tests that need startup-reply values also call init. next() drains
 * the main looper and pops the next started activity, so a method that starts nothing yields null.
 * verify derives the public key from the SDK's private key and checks the RSA signatures the
 * bridge produces.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.util.DeviceInfoUtil;
import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.hwid.openapi.OpenHwID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The JS bridge as a page's script calls it: each method, then what reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class BuoyJsObjectTest {
    private SdkFixture fixture;

    private BuoyJsObject js;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        // The bridge is built before init, so tests that skip init, such as share or clipboard,
        // use it on an uninitialised SDK.
        js = new BuoyJsObject(fixture.activity);
        OpenHwID.signIn("{\"userID\":\"u1\",\"accesstoken\":\"tok\"}");
    }

    @After
    public void tearDown() {
        OpenHwID.signOut();
        if (fixture != null) {
            fixture.stop();
        }
    }

    private void init() throws Exception {
        fixture.init();
        assertTrue(fixture.callBack.events.toString(), fixture.callBack.has("onInitSuccessed"));
    }

    /**
     * versionCode is the value the bridge's version checks read. Installing the same package name
     * again, as the callHuaweiApp test does, changes the version it sees.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(fixture.activity.getPackageManager()).installPackage(info);
    }

    /** Runs the posted task and returns the activity intent it started, null for none. */
    private Intent next() {
        // getNextStartedActivity consumes the intent, so each call returns only an activity
        // started since the previous call.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(fixture.activity).getNextStartedActivity();
    }

    private static boolean verify(String text, String signature) throws Exception {
        // The key is decoded from Base64 PKCS#8. As a CRT key it also carries the modulus and
        // public exponent, which are enough to build the matching public key. The check is
        // SHA256withRSA over the UTF-8 bytes of text.
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
            new PKCS8EncodedKeySpec(Base64.decode(BuoyOpenSDK.getIntance().privateKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        verifier.update(text.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    @Test
    public void callHuaweiAppLaunchesGameCenterWhenNewEnoughElseMarket() throws Exception {
        init();
        // With neither app installed, nothing is started.
        js.callHuaweiApp("com.game", null);
        assertNull(next());
        // Game center at 2400 is turned down while the market at 2401 is used, and the next step
        // shows 2401 is accepted for game center too.
        install("com.huawei.gamebox", 2400);
        install("com.huawei.appmarket", 2401);
        // $${USER_ID} is replaced by the signed-in userID, so u1 appears in the market's openStr.
        js.callHuaweiApp("com.game", "{\"openId\":\"5\",\"u\":\"$${USER_ID}\"}");
        Intent market = next();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("{\"openId\":\"5\",\"u\":\"u1\"}", market.getStringExtra("openStr"));
        install("com.huawei.gamebox", 2401);
        js.callHuaweiApp("com.game", null);
        Intent box = next();
        assertEquals("com.huawei.appmarket.ext.public", box.getAction());
        assertEquals("com.huawei.gamebox", box.getPackage());
        // For game center, openStr does not copy the given JSON; the user id appears as a "value"
        // field.
        assertTrue(box.getStringExtra("openStr"), box.getStringExtra("openStr").contains("\"value\":\"u1\""));
    }

    @Test
    public void callHuaweiAppWithParamsFollowsVersionAndJumpType() throws Exception {
        init();
        // The third argument is the required version and the fourth is the jump type.
        // $${PACKAGE_NAME} becomes the first argument, com.game.
        install("com.huawei.gamebox", 3000);
        install("com.huawei.appmarket", 5000);
        String json = "{\"pkg\":\"$${PACKAGE_NAME}\",\"u\":\"$${USER_ID}\"}";
        // Jump type 1 with a required 4000 starts nothing, because game center is only at 3000.
        // Type 0 with 4000 falls back to the market at 5000. Type 0 with 3000 picks game center,
        // and type 2 picks the market even though game center qualifies.
        js.callHuaweiApp("com.game", json, "4000", 1);
        assertNull(next());
        js.callHuaweiApp("com.game", json, "4000", 0);
        Intent market = next();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("{\"pkg\":\"com.game\",\"u\":\"u1\"}", market.getStringExtra("openStr"));
        js.callHuaweiApp("com.game", json, "3000", 0);
        assertEquals("com.huawei.gamebox", next().getPackage());
        js.callHuaweiApp("com.game", json, "3000", 2);
        assertEquals("com.huawei.appmarket", next().getPackage());
    }

    @Test
    public void downloadAppEnqueuesElseOpensStoreDetail() throws Exception {
        String app = "{\"packageName\":\"com.game\",\"url\":\"http://127.0.0.1/g.apk\",\"name\":\"Game\",\"size\":100}";
        ShadowDownloadManager downloads = shadowOf(fixture.activity.getSystemService(DownloadManager.class));
        // Text that is not JSON is dropped; no request is counted for it.
        js.downloadAPP("not json");
        js.downloadAPP(app);
        assertEquals(1, downloads.getRequestCount());
        // The stored download id finds the enqueued request, and the apk size comes from the
        // JSON's size field.
        DownloadManager.Request request = downloads.getRequest(AppSessionStore.getInstance().getDownloadId());
        assertEquals("http://127.0.0.1/g.apk", shadowOf(request).getUri().toString());
        assertEquals("Game", shadowOf(request).getTitle());
        assertEquals(100, AppSessionStore.getInstance().getApkSize());
        // Once the market at 2300 is present, the same call opens its app-detail page instead of
        // downloading, so the request count stays at 1.
        install("com.huawei.appmarket", 2300);
        js.downloadAPP(app);
        Intent detail = next();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", detail.getAction());
        assertEquals("com.huawei.appmarket", detail.getPackage());
        assertEquals("com.game", detail.getStringExtra("APP_PACKAGENAME"));
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void signValuesAndFirstEnter() throws Exception {
        init();
        assertEquals("sign-1", js.getSign());
        // The signed text is params, hash and cpId joined with no separator, for example "L1h1"
        // followed by the cpId.
        assertTrue(verify("L1h1" + BuoyOpenSDK.getIntance().cpId, js.getSignPathParams("L1", "h1")));
        // True only on the first call; the second call reports false.
        assertTrue(js.isFirstEnter());
        assertFalse(js.isFirstEnter());
    }

    @Test
    public void redirectUrlOpensSignedUrl() throws Exception {
        init();
        js.redirectUrl("L1", "http://127.0.0.1/game/page?x=1");
        Uri uri = next().getData();
        assertEquals("/game/page", uri.getPath());
        List<String> pairs = new ArrayList<String>();
        String cpSign = null;
        // Each pair is split off the raw query. The substring(7) strips the seven characters
        // "cpSign=", and the other pairs are decoded whole as key=value.
        for (String pair : uri.getEncodedQuery().split("&")) {
            if (pair.startsWith("cpSign=")) {
                cpSign = URLDecoder.decode(pair.substring(7), "UTF-8");
            } else if (!pair.isEmpty()) {
                pairs.add(URLDecoder.decode(pair, "UTF-8"));
            }
        }
        assertTrue(pairs.toString(), pairs.contains("params=L1") && pairs.contains("x=1")
            && pairs.contains("sign=sign-1") && pairs.contains("accessToken=tok"));
        // The signed text is the path without its leading slash, then the sorted pairs joined with
        // "&", then cpId. For example: "game/page" + "accessToken=tok&params=L1&…" + cpId.
        Collections.sort(pairs);
        assertTrue(verify("game/page" + String.join("&", pairs) + BuoyOpenSDK.getIntance().cpId, cpSign));
        // an address that is none of the server's domains gets no signed parameters
        js.redirectUrl("L1", "http://127.0.0.2/game/page");
        // No activity is started for that address at all.
        assertNull(next());
    }

    @Test
    public void shareSendsText() {
        js.share("hello");
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipboardAndToasts() {
        js.setClipboardText("code-7");
        ClipboardManager clipboard = fixture.activity.getSystemService(ClipboardManager.class);
        assertEquals("code-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());
        js.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Three toasts were asked for but only two were shown, so text containing markup gets no
        // toast.
        js.showToast("<b>x</b>");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void noticeDetailAndGoBack() {
        js.goToNoticeDetail("http://127.0.0.1/notice/1");
        Intent notice = next();
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals("http://127.0.0.1/notice/1", notice.getDataString());
        js.goBack();
        // goBack posts its work, so the looper must run before the activity reports finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixture.activity.isFinishing());
    }

    @Test
    public void fansLoginUrlBuiltFromFansAddress() throws Exception {
        Map<String, Object> reply = fixture.startupReply();
        // The fans address has to be in the startup reply before init stores it.
        reply.put("fansHttpsUrl", "http://127.0.0.1/fans/login");
        fixture.server.setReply("client.gamebuoy.front", reply);
        init();
        FansJsObject fans = new FansJsObject(fixture.activity);
        fans.setCurrentUrl("http://127.0.0.1/fans/topic");
        fans.showLogInInterface();
        String url = next().getDataString();
        // The URL has the form <fans address>?servicetoken=<URL-encoded Base64 of the query
        // fields>&url=<encoded current page + "?">.
        String prefix = "http://127.0.0.1/fans/login?servicetoken=";
        assertTrue(url, url.startsWith(prefix));
        int end = url.indexOf("&url=");
        // The Base64 token must reach the URL without line breaks.
        assertFalse(url, url.contains("\n"));
        assertEquals("accessToken=tok&deviceID=" + DeviceInfoUtil.getDeviceId() + "&appID="
            + fixture.activity.getPackageName() + "&terminalType=" + Build.MODEL, new String(Base64.decode(
            URLDecoder.decode(url.substring(prefix.length(), end), "UTF-8"), Base64.DEFAULT), "UTF-8"));
        // The current page's address gets a "?" appended before it is URL-encoded.
        assertEquals(URLEncoder.encode("http://127.0.0.1/fans/topic?", "UTF-8"), url.substring(end + 5));
        // With an empty fans address, the login URL falls back to ServiceAction.DEFAULT_FANS_URL.
        SharedInfo.getInstance(fixture.activity).setFansHttps("");
        fans.showLogInInterface();
        assertTrue(next().getDataString().startsWith(ServiceAction.DEFAULT_FANS_URL + "?servicetoken="));
    }
}
