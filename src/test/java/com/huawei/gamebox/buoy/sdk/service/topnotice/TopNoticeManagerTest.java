/*
 * Tests initialise the SDK, optionally with a notice in the startup reply, then ask
 * TopNoticeManager for a banner and look up its views by resource name. Banner work finishes
 * asynchronously, so each test waits with SdkFixture.await until top_notice_text exists before
 * asserting. The first test covers the welcome banner after login, and the second covers a notice
 * banner that opens a dialog. The last covers a notice shown only after the server's
 * checkNoticeUser answer.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;
import com.huawei.hwid.openapi.OpenHwID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TopNoticeManagerTest {
    private SdkFixture fixture;

    @After
    public void tearDown() {
        // OpenHwID keeps the signed-in user in a static field, so signing out stops one test's
        // user from leaking into the next.
        OpenHwID.signOut();
        fixture.stop();
    }

    /** Inits the SDK; a non-null isNeedUser puts a notice titled "Maintenance" in the startup reply. */
    private void start(String isNeedUser) throws Exception {
        fixture = new SdkFixture();
        // A null argument leaves the reply without a notice. "0" and "1" become the notice's
        // isNeedUser value.
        if (isNeedUser != null) {
            fixture.setNotice(isNeedUser, "Down at 9");
        }
        fixture.init();
        assertTrue(fixture.callBack.has("onInitSuccessed"));
    }

    /**
     * Returns null until the banner has been added, which is why the await conditions call it.
     */
    private View view(String id) {
        return fixture.activity.findViewById(AppUtils.getViewId(fixture.activity, id));
    }

    @Test
    public void startupThenAsyncLoginShowsWelcomeBanner() throws Exception {
        start(null);
        // The user is signed in before startupExecute, so its asynchronous login receives this
        // JSON. The banner greets the userName and the SDK keeps the accesstoken.
        OpenHwID.signIn("{\"userID\":\"u1\",\"userName\":\"Ann\",\"accesstoken\":\"tok-1\"}");
        TopNoticeManager.getInstance().startupExecute(fixture.activity);
        SdkFixture.await(() -> view("top_notice_text") != null);

        assertEquals("Welcome, Ann", ((TextView) view("top_notice_text")).getText().toString());
        assertEquals(View.VISIBLE, ((View) view("top_notice_text").getParent()).getVisibility());
        // Two requests: one from init, and a second one sent by startupExecute after the login.
        assertEquals(2, fixture.server.getReceived("client.gamebuoy.front").size());
        assertEquals("tok-1", BuoyOpenSDK.getIntance().accessToken);
        assertTrue(fixture.callBack.has("onShowSuccssed"));
    }

    @Test
    public void titleBannerOpensNoticeDialogOnClick() throws Exception {
        start("0");
        TopNoticeManager.getInstance().showNotice(fixture.activity);
        SdkFixture.await(() -> view("top_notice_text") != null);

        assertEquals("Maintenance", ((TextView) view("top_notice_text")).getText().toString());
        // The banner's visibility is held by the parent of top_notice_layout, not by the layout
        // itself.
        View banner = (View) view("top_notice_layout").getParent();
        assertEquals(View.VISIBLE, banner.getVisibility());
        view("top_notice_layout").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        assertEquals("Maintenance", ((TextView) dialog.findViewById(
            AppUtils.getViewId(fixture.activity, "buoy_notice_title"))).getText().toString());
        // The click opens the dialog and also hides the banner.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void titleBannerForNamedUsersWaitsForServerAnswerOne() throws Exception {
        // With isNeedUser "1" the banner depends on checkNoticeUser. The first answer,
        // isShowNotice 0, must add nothing.
        start("1");
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("rtnCode", 0);
        answer.put("isShowNotice", 0);
        fixture.server.setReply("client.gamebuoy.checkNoticeUser", answer);
        ViewGroup content = (ViewGroup) fixture.activity.findViewById(android.R.id.content);
        // The count is taken before any banner, so the later check of children + 1 proves the
        // first answer added no view.
        int children = content.getChildCount();
        TopNoticeManager.getInstance().showNotice(fixture.activity);
        SdkFixture.await(() -> fixture.server.getReceived("client.gamebuoy.checkNoticeUser").size() == 1);
        // the tasks run one after the other: once the second banner is there, the first answer
        // has been handled
        answer = new HashMap<String, Object>(answer);
        answer.put("isShowNotice", 1);
        fixture.server.setReply("client.gamebuoy.checkNoticeUser", answer);
        TopNoticeManager.getInstance().showNotice(fixture.activity);
        SdkFixture.await(() -> view("top_notice_text") != null);
        assertEquals(2, fixture.server.getReceived("client.gamebuoy.checkNoticeUser").size());
        assertEquals(children + 1, content.getChildCount());
        assertEquals("Maintenance", ((TextView) view("top_notice_text")).getText().toString());
    }
}
