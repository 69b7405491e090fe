/*
 * Each test builds one SdkFixture. The constructor resets the SDK's static state, builds an
 * activity and starts a StoreServerStub that holds the client's own keys and serves a default
 * startup reply. A test may then replace replies through startupReply, setNotice or
 * server.setReply, call init, and read what the SDK reported from the Recorder. init blocks by
 * pumping the main looper through await. stop shuts the server down and belongs in each test's
 * teardown.
 */
package com.huawei.gamebox.buoy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StoreServerStub;

/**
 * Shared test set-up: a game activity, the server stand-in holding the client's keys, a store-mode
 * init through BuoyOpenSDK, and a callback that records what the SDK reports. Robolectric keeps
 * static state between tests, so the constructor clears the SDK's process-wide singletons and
 * cached objects first (listeners set once at class load stay).
 */
public class SdkFixture {
    /**
     * Names are relative to com.huawei.gamebox.buoy.sdk and resolved with Class.forName, so
     * renaming or moving any of these classes makes the constructor throw ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {"impl.BuoyOpenSDK", "manager.RoleInfoManager",
        "manager.StatisticsManager", "manager.AppSessionStore", "manager.AccountManager",
        "manager.GameBoxChecker", "manager.state.GameBoxStateManager", "service.SharedInfo",
        "service.realnameauth.RealNameAuthHelper", "service.realnameauth.RealNameAuthManager",
        "service.a.VideoRecordManager", "service.topnotice.NoticeViewHelper",
        "service.topnotice.NoticeAnimator", "service.topnotice.TopNoticeManager", "service.Database",
        "service.HianalyticsService", "core.FloatWindowManager", "activity.BaseDialogActivity",
        "net.http.pool.DataHttpConnectionManager"};

    public final Activity activity;

    public final StoreServerStub server;

    public final Recorder callBack = new Recorder();

    public SdkFixture() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName("com.huawei.gamebox.buoy.sdk." + name).getDeclaredFields()) {
                // Only static, non-final reference fields are nulled. Setting a primitive to null
                // or writing a final field through reflection would throw, and interface-typed
                // fields (listeners) and Strings are kept as they are.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && !field.getType().isPrimitive() && !field.getType().isInterface()
                    && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StoreServerStub();
        // SharedInfo was cleared above, so this builds the instance the SDK will use during init,
        // and the server receives that instance's keys. Reading the keys before the reset would
        // hand the server keys from an earlier test.
        SharedInfo shared = SharedInfo.getInstance(activity);
        server.setKeys(shared.getSecretEncryptKey(), shared.getSignSecretKey());
        // Set before start so that every init, even in a test that changes nothing, gets a startup
        // reply.
        server.setReply("client.gamebuoy.front", startupReply());
        server.start();
    }

    /** A startup reply with two tabs and one game-server URL; tests change its entries. */
    public Map<String, Object> startupReply() {
        // Builds a new map on each call, so a test can edit the result and hand it to
        // server.setReply without changing the reply already served. tabInfo is wrapped in an
        // ArrayList so its entries can be changed.
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("rtnCode", 0);
        reply.put("hcrId", "hcr-1");
        reply.put("sign", "sign-1");
        reply.put("gameInterval", 24);
        reply.put("tabInfo", new ArrayList<Object>(Arrays.asList(tab("1", "my", "Me"), tab("2", "gift", "Gifts"))));
        reply.put("urlList", Arrays.asList(server.domain("http://127.0.0.1/game")));
        return reply;
    }

    /** Puts notice 7, "Maintenance" with the given content, in the startup reply. */
    public void setNotice(String isNeedUser, String content) throws Exception {
        Map<String, Object> notice = new HashMap<String, Object>();
        notice.put("isShowNotice", "1");
        notice.put("isNeedUser", isNeedUser);
        notice.put("noticeId", "7");
        notice.put("noticeTitle", "Maintenance");
        // The notice content is carried as UTF-8 bytes in Base64 without line breaks. For example,
        // "<b>Down at 9</b>" is sent encoded, and the dialog is later expected to show "Down at
        // 9".
        notice.put("noticeContent", Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP));
        // Starts from a fresh startupReply and replaces the whole front reply, so any earlier
        // edits to that reply are lost. Call this first if both are needed.
        Map<String, Object> reply = startupReply();
        reply.put("noticeMap", notice);
        server.setReply("client.gamebuoy.front", reply);
    }

    public static Map<String, Object> tab(String id, String statKey, String label) {
        Map<String, Object> tab = new HashMap<String, Object>();
        tab.put("tabId", id);
        tab.put("statKey", statKey);
        tab.put("label", label);
        tab.put("value", "");
        return tab;
    }

    /**
     * Makes a new 1024-bit RSA key on each call. The key is the private key's standard encoding
     * (PKCS#8), Base64 without line breaks, so each init signs with a different key.
     */
    public static String privateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    /** Store-mode init through BuoyOpenSDK, waiting for onInitFinished or onInitFailed. */
    public void init() throws Exception {
        BuoyOpenSDK.getIntance().init(activity, new InitParams("10086", "900086", privateKey(), callBack), true);
        // Returns once either outcome has been recorded, or when await gives up. The caller must
        // assert which outcome actually happened.
        await(() -> callBack.has("onInitFinished") || callBack.has("onInitFailed"));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s in total. The loop ends silently on timeout and
        // throws nothing.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle after the condition holds runs any tasks posted in the same round, so
        // views and callbacks are settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }

    /** Records each callback as "name" or "name arg". */
    public static class Recorder implements IGameCallBack {
        /**
         * Events in the order the SDK called them, each with its error code appended when it has
         * one.
         */
        public final List<String> events = new ArrayList<String>();

        public UpdateInfo updateInfo;

        /**
         * Matches the exact name or the name followed by a space and an argument. So
         * has("onInitFailed") finds "onInitFailed 5", but has("onInit") does not find
         * "onInitStarted".
         */
        public boolean has(String event) {
            for (String e : events) {
                if (e.equals(event) || e.startsWith(event + " ")) {
                    return true;
                }
            }
            return false;
        }

        public void onInitStarted() {
            events.add("onInitStarted");
        }

        public void onInitSuccessed() {
            events.add("onInitSuccessed");
        }

        public void onInitFailed(int errorCode) {
            events.add("onInitFailed " + errorCode);
        }

        public void onInitFinished(UpdateInfo info) {
            // Keeps the last UpdateInfo, so a test can inspect it after init returns.
            updateInfo = info;
            events.add("onInitFinished");
        }

        public void onShowSuccssed() {
            events.add("onShowSuccssed");
        }

        public void onShowFailed(int errorCode) {
            events.add("onShowFailed " + errorCode);
        }

        public void onHidenSuccessed() {
            events.add("onHidenSuccessed");
        }

        public void onHidenFailed(int errorCode) {
            events.add("onHidenFailed " + errorCode);
        }

        public void onDestoryed() {
            events.add("onDestoryed");
        }

        public void onValidFail() {
            events.add("onValidFail");
        }

        /**
         * Only the event is recorded here; the info passed in is not kept.
         */
        public void onUpdateCheckFinished(UpdateInfo info) {
            events.add("onUpdateCheckFinished");
        }

        public void onUpdateError(int errorCode) {
            events.add("onUpdateError " + errorCode);
        }
    }
}
