/*
 * Checks that HianalyticsService reports an event only when the secure setting
 * user_experience_involved was 1 at the time of the two-argument BuoyOpenSDK init. The reports are
 * counted through the log lines that Robolectric captures.
 */
package com.huawei.gamebox.buoy.sdk.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The user-experience setting, read at the simple init, decides whether events are reported. */
@RunWith(RobolectricTestRunner.class)
public class HianalyticsServiceTest {

    private int reported(Application app) {
        HianalyticsService.getInstance().reportEvent(app, "15030112", "01");
        int n = 0;
        // ShadowLog keeps every log line of the test, so the count adds up across calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiAnalytics")) {
            n += item.msg.startsWith("onEvent key=15030112 value=01|") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reportsOnlyWhenUserExperienceIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "user_experience_involved", 1);
        BuoyOpenSDK.getIntance().init(app, "10086");
        assertEquals(1, reported(app));

        Settings.Secure.putInt(app.getContentResolver(), "user_experience_involved", 0);
        BuoyOpenSDK.getIntance().init(app, "10086");
        // The count is still 1: after init with the setting at 0, the second report adds no log
        // line.
        assertEquals(1, reported(app));
    }
}
