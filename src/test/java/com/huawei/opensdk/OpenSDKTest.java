/*
 * Tests run OpenSDK.init against startup replies with or without a newVersion, then check whether
 * the update dialog appears and how often login is tried. The Logins shadow replaces
 * OpenHwID.asyncLogin with a counter, so no user info is ever delivered. instrumentedPackages lets
 * Robolectric shadow that class even though it is not a framework class. reply builds each startup
 * reply, and initsFinished counts the "onInitFinished" lines logged under the GameCallBack tag.
 */
package com.huawei.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.widget.UpdateDialog;
import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.IHwIDCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The facade's init against the server stand-in, ending in the update dialog or a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpenSDKTest.Logins.class, instrumentedPackages = "com.huawei.hwid.openapi")
public class OpenSDKTest {
    /** Counts the sign-in stand-in's logins. */
    @Implements(OpenHwID.class)
    public static class Logins {
        /**
         * The field is static and survives between tests, so setUp resets it.
         */
        static int count;

        @Implementation
        protected static void asyncLogin(Activity activity, IHwIDCallBack callBack) {
            // Only counts the call; the callback is never invoked.
            count++;
        }
    }

    private SdkFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        Logins.count = 0;
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * null sends no newVersion, so no dialog appears. 1 sends a forced update and 0 an optional
     * one.
     */
    private void reply(Integer force) {
        Map<String, Object> reply = fixture.startupReply();
        if (force != null) {
            Map<String, Object> version = new HashMap<String, Object>();
            version.put("newFeatures", "New levels");
            reply.put("newVersion", version);
            reply.put("isForceUpdate", force);
        }
        fixture.server.setReply("client.gamebuoy.front", reply);
    }

    private int initsFinished() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameCallBack")) {
            n += "onInitFinished".equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    private View button(Dialog dialog, String id) {
        return dialog.findViewById(AppUtils.getViewId(fixture.activity, id));
    }

    @Test
    public void updateDialogRetriesInitOrLogsIn() throws Exception {
        // A forced update shows a dialog that cannot be cancelled and hides its login button.
        reply(1);
        OpenSDK.init(fixture.activity, "10086", "900086", SdkFixture.privateKey());
        SdkFixture.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        TextView features = forced.findViewById(AppUtils.getViewId(fixture.activity, "buoy_update_features"));
        assertEquals("New levels", features.getText().toString());
        assertEquals(View.GONE, button(forced, "buoy_update_login").getVisibility());

        // Retry runs the startup request again, and its end comes back to the same callback.
        reply(0);
        button(forced, "buoy_update_retry").performClick();
        // The wait needs a new UpdateDialog object, because the forced dialog is still the latest
        // one until the retry's reply arrives.
        SdkFixture.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != forced);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertFalse(forced.isShowing());
        // Two startup requests: the first init's and the retry's. No login has happened yet.
        assertEquals(2, fixture.server.getReceived("client.gamebuoy.front").size());
        assertEquals(0, Logins.count);

        // On the optional dialog, login closes the dialog and calls asyncLogin once.
        button(optional, "buoy_update_login").performClick();
        assertFalse(optional.isShowing());
        assertEquals(1, Logins.count);
    }

    @Test
    public void noUpdateLogsInAtOnceAndForcedUpdateWithoutActivityDoesNot() throws Exception {
        // The default reply has no newVersion, so init goes straight to one login and shows no
        // dialog.
        OpenSDK.init(fixture.activity, "10086", "900086", SdkFixture.privateKey());
        SdkFixture.await(() -> Logins.count > 0);
        assertEquals(1, Logins.count);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        reply(1);
        OpenSDK.init(fixture.activity, "10086", "900086", SdkFixture.privateKey());
        // Finishing the activity right after the forced-update init leaves nowhere to show the
        // dialog. Init still ends, for a second onInitFinished, but no login is made.
        fixture.activity.finish();
        SdkFixture.await(() -> initsFinished() == 2);
        assertEquals(2, initsFinished());
        assertEquals(1, Logins.count);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
