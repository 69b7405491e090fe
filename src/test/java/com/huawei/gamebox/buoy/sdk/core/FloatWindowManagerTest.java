/*
 * Runs BuoyOpenSDK against SdkFixture and finds the buoy windows through Robolectric's
 * ShadowWindowManagerImpl. The small window is any added view that is not the big view and
 * contains a FloatWindowBadge; the big view and its IconTabs are found by walking each window's
 * view tree. setUp serves a deviceSummary reply that marks tab 2 red, so badges can be checked.
 * The tests cover show, hide and destroy of the small window; opening and closing the big window
 * and the download dialog; and a tab click that checks the installed game center's version and
 * signature before the page opens.
 */
package com.huawei.gamebox.buoy.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowBadge;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowBigView;
import com.huawei.gamebox.buoy.sdk.widget.IconTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StoreServerStub;

/** The buoy windows, the big window's tabs, and hide, destroy and show type. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {
    /**
     * Signature bytes of the game center installed in the third test. The reply's gameSign holds
     * the lowercase hex SHA-256 of this array's Base64 form.
     */
    private static final byte[] SIG = {1, 2, 3, (byte) 0xfe};

    private SdkFixture fixture;

    private BuoyOpenSDK sdk;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        sdk = BuoyOpenSDK.getIntance();
        // Tab "2" (Gifts in startupReply) with isRed 1. This reply is served for every
        // deviceSummary request the SDK sends.
        Map<String, Object> red = new HashMap<String, Object>();
        red.put("tabId", "2");
        red.put("isRed", 1);
        Map<String, Object> summary = new HashMap<String, Object>();
        summary.put("rtnCode", 0);
        summary.put("tabInfoExt", Arrays.asList(red));
        fixture.server.setReply("client.gamebuoy.deviceSummary", summary);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void showMarksRedTabOnceRefusesSecondShowAndHideDestroyRemove() throws Exception {
        fixture.init();
        // The test passes only if setShowType(3) throws a NullPointerException; returning normally
        // fails it.
        try {
            sdk.setShowType(3);
            fail("show type 3 accepted");
        } catch (NullPointerException expected) {
            // only 1 and 2 are types
        }
        sdk.setShowType(1);
        sdk.showSmallWindow(fixture.activity);
        assertTrue(fixture.callBack.has("onShowSuccssed"));
        View small = only(smallWindows());
        // The small window must be added as an application overlay window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            ((WindowManager.LayoutParams) small.getLayoutParams()).type);
        // The badge becomes visible only after the deviceSummary reply has been handled in the
        // background, so the test waits for it.
        SdkFixture.await(() -> find(small, FloatWindowBadge.class).get(0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, find(small, FloatWindowBadge.class).get(0).getVisibility());

        // A second show while the small window is up must report error 1008 and add no second
        // window.
        sdk.showSmallWindow(fixture.activity);
        assertTrue(fixture.callBack.has("onShowFailed 1008"));
        assertEquals(1, smallWindows().size());

        sdk.hideSmallWindow(fixture.activity);
        assertTrue(fixture.callBack.has("onHidenSuccessed"));
        assertEquals(0, smallWindows().size());
        // shown again in the same session: no second new-gift request
        sdk.showSmallWindow(fixture.activity);
        // Gives a background request time to reach the server, so the count below would catch a
        // second deviceSummary request.
        Thread.sleep(1000);
        assertEquals(2, Collections.frequency(fixture.callBack.events, "onShowSuccssed"));
        assertEquals(1, fixture.server.getReceived("client.gamebuoy.deviceSummary").size());

        sdk.destroy(fixture.activity);
        assertTrue(fixture.callBack.has("onDestoryed"));
        assertEquals(0, smallWindows().size());
    }

    @Test
    public void bigWindowTabsCloseIconHideAndDownloadDialog() throws Exception {
        fixture.init();
        sdk.showSmallWindow(fixture.activity);
        // Clicking the small window removes it and adds the big window in its place.
        only(smallWindows()).performClick();
        assertEquals(0, smallWindows().size());
        FloatWindowBigView big = only(bigWindows());
        // One IconTab for each of the two tabInfo entries in the default startup reply.
        assertEquals(2, find(big, IconTab.class).size());
        big.findViewById(AppUtils.getViewId(fixture.activity, "closeIcon")).performClick();
        assertEquals(0, bigWindows().size());
        // only() asserts that closing the big window brought back exactly one small window.
        only(smallWindows()).performClick();

        // game center not installed: the tab offers its download
        find(only(bigWindows()), IconTab.class).get(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("title") && intent.hasExtra("content"));
        // Robolectric only records started activities, so the dialog is built from the recorded
        // intent to press its OK button.
        BaseDialogActivity dialog = Robolectric.buildActivity(BaseDialogActivity.class, intent).setup().get();
        dialog.findViewById(AppUtils.getViewId(dialog, "buoy_dialog_ok")).performClick();
        DownloadManager downloads = (DownloadManager) fixture.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request is looked up by the id the SDK stored in AppSessionStore, which checks that
        // the stored id matches the enqueued download.
        DownloadManager.Request request = shadowOf(downloads).getRequest(AppSessionStore.getInstance().getDownloadId());
        assertEquals("https", shadowOf(request).getUri().getScheme());

        // Hiding the big window must bring the small window back.
        sdk.hideBigWindow(fixture.activity);
        assertEquals(0, bigWindows().size());
        assertEquals(1, smallWindows().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabClickChecksGameCenterVersionAndSignThenOpensPage() throws Exception {
        // Every tab requires game center version 100, so an installed versionCode below 100 leads
        // to the download dialog.
        Map<String, Object> reply = fixture.startupReply();
        for (Object tab : (List<?>) reply.get("tabInfo")) {
            ((Map<String, Object>) tab).put("versioncode", "100");
        }
        // gameSign is a comma-separated list; the check passes when the installed signature's
        // digest equals one entry, here the second one.
        String sign = hex(MessageDigest.getInstance("SHA-256").digest(Base64.getEncoder().encode(SIG)));
        reply.put("extra", StoreServerStub.encrypted("{\"gameSign\":\"other," + sign + "\"}"));
        fixture.server.setReply("client.gamebuoy.front", reply);
        fixture.init();
        sdk.showSmallWindow(fixture.activity);
        // Index 1 is the Gifts tab; its red point is set once the deviceSummary reply has been
        // handled.
        SdkFixture.await(() -> AppSessionStore.getInstance().getTabList().get(1).isShowRedPoint);
        only(smallWindows()).performClick();
        IconTab gift = find(only(bigWindows()), IconTab.class).get(1);
        View giftBadge = find(gift, FloatWindowBadge.class).get(0);
        assertEquals(View.VISIBLE, giftBadge.getVisibility());

        // Version 99 is below the required 100, so the dialog opens even though the signature
        // matches.
        install(99, SIG);
        gift.performClick();
        assertEquals(BaseDialogActivity.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The version is now enough, but the signature is not listed: a toast is shown and no
        // activity starts.
        install(100, new byte[] {9, 9});
        gift.performClick();
        assertEquals(fixture.activity.getString(AppUtils.getStringId(fixture.activity,
            "buoy_gamebox_sign_invalid_msg")), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        install(100, SIG);
        sdk.curUserId = "player-1";
        // Both checks pass, so the page is opened through an intent to the game center package.
        // curUserId is set before the click so it can go into the open string.
        gift.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.ext.public", open.getAction());
        assertEquals("com.huawei.gamebox", open.getPackage());
        String openStr = open.getStringExtra("openStr");
        // openStr must carry openId "30" and no "$${" placeholder left unreplaced.
        assertTrue(openStr.contains("\"openId\":\"30\"") && !openStr.contains("$${"));
        assertEquals(View.GONE, giftBadge.getVisibility());
        assertEquals(0, bigWindows().size());
        // Opening the tab clears its flag in AppSessionStore as well as its badge, and closes the
        // big window.
        assertFalse(AppSessionStore.getInstance().getTabList().get(1).isShowRedPoint);
        // the last red tab is opened: the small window's dot is gone too
        assertEquals(View.GONE, find(only(smallWindows()), FloatWindowBadge.class).get(0).getVisibility());
    }

    /**
     * Registers com.huawei.gamebox with the given versionCode and a single signature in
     * Robolectric's package manager. The test calls it before each click to change what the
     * version and signature checks see.
     */
    private void install(int versionCode, byte[] signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.gamebox";
        info.versionCode = versionCode;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(fixture.activity.getPackageManager()).installPackage(info);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff keeps a negative byte to two digits: 0xfe gives "fe", not "fffffffe".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) fixture.activity.getSystemService(Context.WINDOW_SERVICE);
        // Every view added through the activity's WindowManager, as Robolectric tracks them.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private List<View> smallWindows() {
        List<View> list = new ArrayList<View>();
        for (View view : windows()) {
            // The big view also contains badges inside its tabs, so it is excluded by type; any
            // other window that holds a badge counts as a small window.
            if (!(view instanceof FloatWindowBigView) && !find(view, FloatWindowBadge.class).isEmpty()) {
                list.add(view);
            }
        }
        return list;
    }

    private List<FloatWindowBigView> bigWindows() {
        List<FloatWindowBigView> list = new ArrayList<FloatWindowBigView>();
        for (View view : windows()) {
            // Searches each whole window tree, so the big view is found even when it sits below
            // the window root.
            list.addAll(find(view, FloatWindowBigView.class));
        }
        return list;
    }

    private static <T> T only(List<T> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * Depth-first and in pre-order, with the view itself included when it matches the type.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> list = new ArrayList<T>();
        if (type.isInstance(view)) {
            list.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return list;
    }
}
