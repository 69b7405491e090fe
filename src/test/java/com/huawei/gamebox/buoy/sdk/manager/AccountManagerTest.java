/*
 * Runs the login path of AccountManager.handleUserInfo on an SDK that has been initialised and
 * holds a saved role for user u1. login signs the user into OpenHwID and passes the encrypted user
 * JSON to handleUserInfo, with a callback that collects each map the game would receive into
 * handed. The startup notice decides when that map is handed over: with isNeedUser "0" the dialog
 * shows at once, with "1" the server is asked through checkNoticeUser, and without a notice the
 * map goes straight to the game. When the dialog shows, the map is held back until the user
 * confirms.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;
import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.tools.encrypt.HwIDSecret;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private SdkFixture fixture;

    /** the maps handed to the game */
    private final List<HashMap<String, String>> handed = new ArrayList<HashMap<String, String>>();

    @After
    public void tearDown() {
        // Signs out so the next test starts with no signed-in user.
        OpenHwID.signOut();
        fixture.stop();
    }

    /** Inits the SDK; a non-null isNeedUser puts a notice in the startup reply. */
    private void start(String isNeedUser) throws Exception {
        // Built here rather than in @Before so that setNotice can change the startup reply before
        // init runs.
        fixture = new SdkFixture();
        if (isNeedUser != null) {
            fixture.setNotice(isNeedUser, "<b>Down at 9</b>");
        }
        fixture.init();
        assertTrue(fixture.callBack.has("onInitSuccessed"));
        // the role the game saved while user u1 was logged in
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        // curUserId is set before saving, so the role is stored for u1. The save finishes in the
        // background, so the test waits until getRoleInfo returns it.
        sdk.curUserId = "u1";
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("gameArea", "North");
        role.put("gameRank", "12");
        role.put("gameRole", "Knight");
        assertTrue(sdk.saveRoleInfo(role, fixture.activity));
        SdkFixture.await(() -> sdk.getRoleInfo(fixture.activity) != null);
    }

    private boolean login(String loginStatus, Context context) {
        // loginStatus is inserted without quotes, as a JSON number; the map handed to the game
        // still holds it as a string, for example "2".
        String user = "{\"userID\":\"u1\",\"userName\":\"Ann\",\"accesstoken\":\"tok-1\",\"loginStatus\":" + loginStatus + "}";
        OpenHwID.signIn(user);
        // The user is encrypted with the same context that is passed to handleUserInfo. Each map
        // the game receives is appended to handed.
        return AccountManager.handleUserInfo(HwIDSecret.encrypt(context, user), handed::add, context);
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("rtnCode", 0);
        reply.put(key, value);
        return reply;
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(AppUtils.getViewId(fixture.activity, id))).getText().toString();
    }

    private void confirm(Dialog dialog) {
        dialog.findViewById(AppUtils.getViewId(fixture.activity, "buoy_notice_confirm")).performClick();
    }

    /** the notice dialog showing, else null */
    private static Dialog noticeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns only a NoticeDialog that is still showing, so a dismissed or different dialog
        // reads as none.
        return dialog instanceof NoticeDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void loginShowsNoticeDialogPostsMessagesAndMarksRedTabs() throws Exception {
        start("0");
        // One message, "Coupon ready", is expected to become a notification. The red name "gift"
        // should mark the tab whose statKey is "gift".
        Map<String, Object> msgs = reply("msgInfo", Arrays.asList(reply("msg", "Coupon ready")));
        msgs.put("redInfo", Arrays.asList(reply("redName", "gift")));
        fixture.server.setReply("client.gs.getUserMsg", msgs);

        assertTrue(login("1", fixture.activity));
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        assertEquals("u1", sdk.curUserId);
        assertEquals("tok-1", sdk.accessToken);

        Dialog dialog = noticeDialog();
        assertEquals("Maintenance", text(dialog, "buoy_notice_title"));
        // The content is shown with its markup removed: "<b>Down at 9</b>" becomes "Down at 9".
        assertEquals("Down at 9", text(dialog, "buoy_notice_content"));
        assertTrue(handed.isEmpty());
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("u1", handed.get(0).get("userID"));
        // The toast after login names the role saved in start().
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Knight"));

        NotificationManager manager = (NotificationManager) fixture.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Messages are fetched in the background, so the test waits for the notification.
        SdkFixture.await(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Coupon ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message request must carry the token from the login JSON.
        assertEquals("tok-1", fixture.server.getReceived("client.gs.getUserMsg").get(0).get("accessToken"));
        boolean giftRed = false;
        for (StartupResponse.TabInfo tab : AppSessionStore.getInstance().getTabList()) {
            giftRed |= "gift".equals(tab.statKey_) && tab.isShowRedPoint;
        }
        assertTrue(giftRed);
    }

    @Test
    public void noticeForNamedUsersIsShownOnlyWhenServerAnswersOne() throws Exception {
        start("1");
        // With isNeedUser "1", the server decides; isShowNotice 0 means no dialog is shown.
        fixture.server.setReply("client.gamebuoy.checkNoticeUser", reply("isShowNotice", 0));
        assertTrue(login("1", fixture.activity));
        // The server is asked in the background, so the map arrives after login returns.
        SdkFixture.await(() -> handed.size() == 1);
        assertEquals(1, handed.size());
        assertNull(noticeDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Knight"));
        // The check sends the notice id from the startup reply, "7".
        assertEquals("7", fixture.server.getReceived("client.gamebuoy.checkNoticeUser").get(0).get("noticeId"));

        fixture.server.setReply("client.gamebuoy.checkNoticeUser", reply("isShowNotice", 1));
        assertTrue(login("1", fixture.activity));
        SdkFixture.await(() -> noticeDialog() != null);
        Dialog dialog = noticeDialog();
        // While the dialog shows, the second login's map is held back; it arrives only on confirm.
        assertEquals(1, handed.size());
        confirm(dialog);
        assertEquals(2, handed.size());
    }

    @Test
    public void withoutNoticeAndForOtherStatusesTheMapGoesToTheGame() throws Exception {
        start(null);
        assertTrue(login("1", fixture.activity));
        // Without a notice, the map is handed over before login returns.
        assertEquals(1, handed.size());
        assertNull(noticeDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Knight"));

        assertTrue(login("2", fixture.activity));
        assertEquals("2", handed.get(1).get("loginStatus"));
        // Status "0" makes handleUserInfo return false, but the map still goes to the game.
        assertFalse(login("0", fixture.activity));
        assertEquals("0", handed.get(2).get("loginStatus"));

        // With the application context instead of the activity, handleUserInfo returns false and
        // hands nothing over. A string that cannot be decoded, or decoded text that is not JSON,
        // fails the same way, so the count stays at 3.
        assertFalse(login("1", fixture.activity.getApplicationContext()));
        assertFalse(AccountManager.handleUserInfo("not encoded!", handed::add, fixture.activity));
        assertFalse(AccountManager.handleUserInfo(HwIDSecret.encrypt(fixture.activity, "no json"), handed::add,
            fixture.activity));
        assertEquals(3, handed.size());
    }
}
