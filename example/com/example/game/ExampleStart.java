/*
 * Drives ExampleGameActivity through a full buoy session under Robolectric. It builds the
 * activity, gives a StoreServerStub the SDK's own keys and canned replies for the startup,
 * device-summary and player-info methods, then starts init. Once init ends it prints the tabs and
 * URLs the SDK stored in AppSessionStore and any window added over the activity. It then saves a
 * role, waits for the server to receive it, reads it back and destroys the SDK. Each wait
 * alternates draining the main looper with 50 ms sleeps and gives up after 200 rounds, about ten
 * seconds.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StoreServerStub;

/**
 * Runs ExampleGameActivity under Robolectric (the Android host) against the server stand-in on
 * this machine, and prints what comes back: mvn -q test -Dtest=ExampleStart
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void run() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        SharedInfo shared = SharedInfo.getInstance(game);
        StoreServerStub server = new StoreServerStub();
        // The server is given the same encryption and signing secrets that SharedInfo holds, so
        // both ends work with matching keys.
        server.setKeys(shared.getSecretEncryptKey(), shared.getSignSecretKey());
        server.setReply("client.gamebuoy.front", startupReply(server));
        Map<String, Object> gifts = new HashMap<String, Object>();
        gifts.put("rtnCode", 0);
        // This reply carries only tab 2's id with isRed 1, and no statKey, label or value (see
        // tab).
        gifts.put("tabInfoExt", Arrays.asList(tab("2", null, null, null, 1)));
        server.setReply("client.gamebuoy.deviceSummary", gifts);
        server.setReply("client.gs.addPlayerInfo", Collections.<String, Object>singletonMap("rtnCode", 0));
        server.start();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            // A fresh 1024-bit RSA key pair is made on each run; only its encoded private key,
            // Base64 without line breaks, goes into init.
            String privateKey = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(),
                Base64.NO_WRAP);
            game.startBuoy("10086", "900086", privateKey);
            // Idling the main looper runs the work the SDK posts to the main thread; without it,
            // initDone might never be set under Robolectric.
            for (int i = 0; i < 200 && !game.initDone; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            for (TabInfo info : AppSessionStore.getInstance().getTabList()) {
                System.out.println("stored tab " + info.tabId_ + " " + info.label_ + " " + info.statKey_);
            }
            System.out.println("stored URLs " + AppSessionStore.getInstance().getUrlList());
            // The shadow lists the views added through this activity's window manager; any view
            // other than the decor view is reported as the buoy window.
            ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
            for (android.view.View view : windows.getViews()) {
                if (view != game.getWindow().getDecorView()) {
                    System.out.println("buoy window shown over the game: " + view.getClass().getSimpleName());
                }
            }
            System.out.println("saveRoleInfo " + game.saveRole("S1", "12", "Knight"));
            // The role upload reaches the server asynchronously, so this loop waits until the
            // server has recorded player info.
            for (int i = 0; i < 200 && server.getPlayerInfo() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("role reported to the server " + server.getPlayerInfo());
            System.out.println("role read back " + BuoyOpenSDK.getIntance().getRoleInfo(game));
            BuoyOpenSDK.getIntance().destroy(game);
        } finally {
            // Stopping the server in finally frees it even when a step above throws.
            server.stop();
        }
    }

    private static Map<String, Object> startupReply(StoreServerStub server) {
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("rtnCode", 0);
        reply.put("hcrId", "hcr-1");
        reply.put("sign", "sign-1");
        reply.put("gameInterval", 24);
        reply.put("tabInfo", Arrays.asList(tab("1", "my", "Me", "", null), tab("2", "gift", "Gifts", "", null)));
        reply.put("urlList", Arrays.asList(server.domain("http://127.0.0.1/game")));
        return reply;
    }

    /**
     * Builds one tab map: label and value are added only together with a statKey, and isRed only
     * when it is given, so the gifts reply can carry a bare id with a red flag.
     */
    private static Map<String, Object> tab(String id, String statKey, String label, String value, Integer isRed) {
        Map<String, Object> tab = new HashMap<String, Object>();
        tab.put("tabId", id);
        if (statKey != null) {
            tab.put("statKey", statKey);
            tab.put("label", label);
            tab.put("value", value);
        }
        if (isRed != null) {
            tab.put("isRed", isRed);
        }
        return tab;
    }
}
