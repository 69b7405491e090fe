/*
 * Drives server calls the way the SDK starts them, through fixture.init or StoreAgent.invokeStore.
 * Each test then checks what the call left behind: values stored in SharedInfo and
 * AppSessionStore, the event list recorded by the fixture's callback, and the requests the
 * fixture's server received. Replies are handled on a background thread. To catch them, the spy
 * callback stores the response it is handed, and SdkFixture.await waits until that response or the
 * expected state appears.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.manager.StartupCallback;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoRequest;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

/** Server calls through StoreTask, as the SDK starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTaskTest {
    /**
     * Created before each test and stopped after it, so replies or network state set by one test
     * do not carry into the next.
     */
    private SdkFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void initStoresTheServerConfigurationThenReportsSuccess() throws Exception {
        fixture.init();
        // init reports start, success and finish, in that order.
        assertEquals(Arrays.asList("onInitStarted", "onInitSuccessed", "onInitFinished"), fixture.callBack.events);
        SharedInfo shared = SharedInfo.getInstance(fixture.activity);
        assertEquals("hcr-1", shared.getHcrId());
        assertEquals("sign-1", shared.getSignIv());
        List<String> tabs = new ArrayList<String>();
        for (TabInfo tab : AppSessionStore.getInstance().getTabList()) {
            tabs.add(tab.tabId_ + " " + tab.statKey_ + " " + tab.label_);
        }
        // Tabs keep the order of the startup reply, each shown with its id, stat key and label.
        assertEquals(Arrays.asList("1 my Me", "2 gift Gifts"), tabs);
        assertEquals(Collections.singletonList("http://127.0.0.1/game"), AppSessionStore.getInstance().getUrlList());
    }

    @Test
    public void badSignatureGives2001AndInitFailure() throws Exception {
        // The server's replies are not signed, so the client's signature check fails.
        fixture.server.setSignReplies(false);
        StoreResponseBean[] seen = new StoreResponseBean[1];
        // StoreAgent is called directly, with the spy in front of StartupCallback. This shows the
        // raw response code, which the init path turns into a game code.
        StoreAgent.invokeStore(StartupRequest.newInstance(fixture.activity),
            spy(seen, new StartupCallback(fixture.activity, fixture.callBack)), fixture.activity);
        SdkFixture.await(() -> seen[0] != null);
        // A reply that fails the signature check comes back with 2001, and StartupCallback turns
        // it into init failure 1003.
        assertEquals(2001, seen[0].responseCode);
        assertEquals(Arrays.asList("onInitFailed 1003", "onInitFinished"), fixture.callBack.events);
    }

    @Test
    public void initFailuresMapToGameCodes() throws Exception {
        // Each row gives a reply field, the value put into an otherwise valid startup reply, and
        // the expected failure code. For example, rtnCode 1011 gives onInitFailed 1004, and an
        // empty tabInfo list gives 1009.
        Object[][] cases = {{"rtnCode", 5, 1003}, {"rtnCode", 1011, 1004},
            {"tabInfo", new ArrayList<Object>(), 1009}};
        for (Object[] c : cases) {
            Map<String, Object> reply = fixture.startupReply();
            reply.put((String) c[0], c[1]);
            fixture.server.setReply("client.gamebuoy.front", reply);
            // Events are cleared so that each case is checked on its own.
            fixture.callBack.events.clear();
            fixture.init();
            assertEquals(Arrays.asList("onInitStarted", "onInitFailed " + c[2], "onInitFinished"),
                fixture.callBack.events);
        }
        ConnectivityManager cm =
            (ConnectivityManager) fixture.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi reported as disconnected, init fails with 1001. No start or finish event is
        // recorded, since the list holds only that failure.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        fixture.callBack.events.clear();
        fixture.init();
        assertEquals(Collections.singletonList("onInitFailed 1001"), fixture.callBack.events);
    }

    @Test
    public void invalidHcrIdRecallsStartupAndKeepsTheNewHcrId() throws Exception {
        fixture.init();
        // The next startup reply carries a new hcrId and sign, so a second startup can be told
        // from the first.
        Map<String, Object> reply = fixture.startupReply();
        reply.put("hcrId", "hcr-2");
        reply.put("sign", "sign-2");
        fixture.server.setReply("client.gamebuoy.front", reply);
        // Return code 1022 on the gift call is expected to make the SDK run startup again.
        fixture.server.setReply(NewGiftInfoRequest.APIMETHOD, Collections.singletonMap("rtnCode", (Object) 1022));
        StoreResponseBean[] seen = new StoreResponseBean[1];
        StoreAgent.invokeStore(NewGiftInfoRequest.newInstance(fixture.activity), spy(seen, null), fixture.activity);
        SharedInfo shared = SharedInfo.getInstance(fixture.activity);
        // Waits for both the gift response and the new hcrId, because the repeated startup
        // completes on its own.
        SdkFixture.await(() -> seen[0] != null && "hcr-2".equals(shared.getHcrId()));
        // The gift call itself ends with response code 1.
        assertEquals(1, seen[0].responseCode);
        assertEquals("hcr-2", shared.getHcrId());
        assertEquals("sign-2", shared.getSignIv());
    }

    @Test
    public void roleReportReachesTheGameServerEncrypted() throws Exception {
        fixture.init();
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("gameArea", "S1");
        role.put("gameRank", "12");
        role.put("gameRole", "Knight");
        assertTrue(BuoyOpenSDK.getIntance().saveRoleInfo(role, fixture.activity));
        SdkFixture.await(() -> fixture.server.getPlayerInfo() != null);
        JSONObject player = new JSONObject(fixture.server.getPlayerInfo());
        // In the player info the server read, gameArea appears as zone, gameRank as roleLevel and
        // gameRole as roleName, and the package name is added.
        assertEquals("S1 12 Knight " + fixture.activity.getPackageName(), player.getString("zone") + " "
            + player.getString("roleLevel") + " " + player.getString("roleName") + " "
            + player.getString("packageName"));
        assertEquals("true", fixture.server.getReceived("client.gs.addPlayerInfo").get(0).get("nspValid"));
    }

    /** Keeps the response the task hands on, then passes it to next (when given). */
    private static IStoreCallBack spy(StoreResponseBean[] seen, IStoreCallBack next) {
        return new IStoreCallBack() {
            // Left empty: only the final result is needed here.
            public void prePostResult(StoreRequestBean request, StoreResponseBean response, Context context) {
            }

            public void notifyResult(StoreRequestBean request, StoreResponseBean response, Context context) {
                // A one-element array lets this anonymous class hand the response to the test
                // thread.
                seen[0] = response;
                if (next != null) {
                    next.notifyResult(request, response, context);
                }
            }
        };
    }
}
