/*
 * Checks, under Robolectric, that destroying the SDK through BuoyOpenSDK resets the shared
 * AppSessionStore singleton while it keeps the show type and the download id that were set before
 * the reset.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSessionStoreTest {

    /** destroy empties the session; the game's show type and a running download stay. */
    @Test
    public void destroyClearsTheSession() throws Exception {
        SdkFixture fixture = new SdkFixture();
        try {
            // init must run first, because the assertions below rely on the session it fills. Here
            // that session holds two tabs.
            fixture.init();
            AppSessionStore session = AppSessionStore.getInstance();
            assertFalse(session.isNotInitialized());
            assertEquals(2, session.getTabList().size());
            BuoyOpenSDK.getIntance().setShowType(1);
            session.setDownloadId(7L);

            BuoyOpenSDK.getIntance().destroy(fixture.activity);
            assertTrue(session.isNotInitialized());
            assertNull(session.getTabList());
            assertNull(session.getUrlList());
            assertNull(session.getNoticeInfo());
            // Show type 1, set above, reads back after destroy as the string TYPE_PHONE.
            assertEquals("TYPE_PHONE", session.getShowType());
            assertEquals(7L, session.getDownloadId());
        } finally {
            // stop runs even when an assertion fails, so the fixture does not outlive this test.
            fixture.stop();
        }
    }
}
