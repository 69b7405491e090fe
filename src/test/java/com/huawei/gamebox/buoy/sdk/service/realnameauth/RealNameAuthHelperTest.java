/*
 * Tests the real-name helper singleton against a service object that Robolectric hands to
 * bindService, and records each listener callback as text in results. setUp installs a game-center
 * package signed with CERT and puts the hash of that certificate's Base64 form into the startup
 * reply's gameSign list, then requires init to succeed. Each test calls checkRealName or
 * updateRealName and then runTasks, so the helper's delayed work and the service connection
 * actually run. The assertions then compare the ordered results with the service's own check and
 * update counters.
 */
package com.huawei.gamebox.buoy.sdk.service.realnameauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.gamecenter.RealNameAuthServiceStandIn;
import stubs.server.StoreServerStub;

/** Real-name check and update through the game-center app's bound service. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthHelperTest {
    /**
     * The same bytes feed both the installed package signature and the hash put into the startup
     * reply, so the two sides of that match come from one value.
     */
    private static final byte[] CERT = {0x30, 0x11, 0x22, 0x33};

    private SdkFixture fixture;

    private ShadowPackageManager packages;

    /**
     * Entries read "check N" or "update N" in callback order. JUnit builds a new test instance per
     * test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<String>();

    private final AuthListener listener = new AuthListener() {
        public void onCheckResult(int result) {
            results.add("check " + result);
        }

        public void onUpdateResult(int result) {
            results.add("update " + result);
        }
    };

    /** Game center installed with the signature the startup reply names; store-mode init done. */
    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        packages = shadowOf(fixture.activity.getPackageManager());
        installGameCenter();
        Map<String, Object> reply = fixture.startupReply();
        // gameSign is a comma-separated list, and the matching hash is its second entry, after
        // "other". The JSON goes in encrypted, as the extra field of the startup reply.
        reply.put("extra", StoreServerStub.encrypted(
            "{\"gameSign\":\"other," + AppUtils.hash(Base64Util.encode(CERT)) + "\"}"));
        // The edited reply must be set before fixture.init, because init sends the startup request
        // that reads it.
        fixture.server.setReply("client.gamebuoy.front", reply);
        fixture.init();
        assertTrue(fixture.callBack.has("onInitSuccessed"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void installGameCenter() {
        PackageInfo info = new PackageInfo();
        info.packageName = RealNameAuthServiceStandIn.PACKAGE;
        info.signatures = new Signature[] {new Signature(CERT)};
        packages.installPackage(info);
    }

    /**
     * Registers the service for bindIntent, so a bind with that intent connects to this object.
     * The object always answers checks with checkResult and updates with updateResult.
     */
    private RealNameAuthServiceStandIn bind(int checkResult, int updateResult) {
        RealNameAuthServiceStandIn service = new RealNameAuthServiceStandIn(checkResult, updateResult);
        shadowOf(fixture.activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            RealNameAuthServiceStandIn.bindIntent(), RealNameAuthServiceStandIn.component(), service);
        return service;
    }

    /** Runs the helper's delayed task and the service connection it binds. */
    private static void runTasks() {
        // idleFor moves the main looper clock ahead 300 ms and runs tasks that fall due within
        // that time. The following idle runs whatever those tasks posted, such as the connection
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenerGetsServiceResultsOfCheckAndUpdate() {
        // The check answers 1 and the update answers 0.
        RealNameAuthServiceStandIn service = bind(1, 0);
        RealNameAuthHelper.getInstance().checkRealName(fixture.activity, listener);
        runTasks();
        RealNameAuthHelper.getInstance().updateRealName(fixture.activity, listener);
        runTasks();
        // The first check is asked before the binder arrives: 3 at once, then the replayed result.
        assertEquals(Arrays.asList("check 3", "check 1", "update 0"), results);
        // Only one check reaches the service: the early answer of 3 came from the helper itself,
        // without a service call.
        assertEquals(1, service.getCheckCount());
        assertEquals(1, service.getUpdateCount());
    }

    @Test
    public void automaticCheckUpdatesOnResult2AndWaitsGameInterval() {
        // A result of 2 from a check without a listener makes the helper start an update by
        // itself, so one check call leads to one update.
        RealNameAuthServiceStandIn service = bind(2, 0);
        RealNameAuthHelper helper = RealNameAuthHelper.getInstance();
        helper.checkRealName(fixture.activity, null);
        runTasks();
        assertEquals(1, service.getCheckCount());
        assertEquals(1, service.getUpdateCount());

        // Within the 24 hours of the startup reply: no automatic check; one with a listener is made.
        helper.checkRealName(fixture.activity, null);
        runTasks();
        assertEquals(1, service.getCheckCount());
        // A check with a listener bypasses the interval. Its result of 2 goes to the listener and
        // starts no further update, so the update count stays at 1.
        helper.checkRealName(fixture.activity, listener);
        runTasks();
        assertEquals(Arrays.asList("check 2"), results);
        assertEquals(2, service.getCheckCount());
        assertEquals(1, service.getUpdateCount());

        // 25 hours is 90,000,000 ms in the past, which is beyond the 24-hour interval, so the next
        // automatic check is made.
        SharedInfo.getInstance(fixture.activity).setLastRealNameCheckTime(
            System.currentTimeMillis() - 25 * 3600000L);
        helper.checkRealName(fixture.activity, null);
        runTasks();
        assertEquals(3, service.getCheckCount());
    }

    @Test
    public void noServiceGives3AndMissingGameCenterNothing() {
        // With the package gone, neither a callback nor a result arrives.
        packages.removePackage(RealNameAuthServiceStandIn.PACKAGE);
        RealNameAuthHelper.getInstance().checkRealName(fixture.activity, listener);
        runTasks();
        assertEquals(new ArrayList<String>(), results);

        // The package is back but no service is registered for the bind, so both calls report 3.
        installGameCenter();
        RealNameAuthHelper.getInstance().checkRealName(fixture.activity, listener);
        runTasks();
        RealNameAuthHelper.getInstance().updateRealName(fixture.activity, listener);
        runTasks();
        assertEquals(Arrays.asList("check 3", "update 3"), results);
    }
}
