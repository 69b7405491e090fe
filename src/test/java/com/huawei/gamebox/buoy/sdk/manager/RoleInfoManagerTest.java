/*
 * Exercises role storage per user. Each save goes through BuoyOpenSDK.saveRoleInfo, is written to
 * the roleinfo table and is reported to the fixture's server as client.gs.addPlayerInfo.
 * getRoleInfo then returns the newest row for the current user id. Because the write and the
 * report run in the background, the save helper blocks until the running count of reports reaches
 * the expected value before the test moves on.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.Database;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/** Role info saved through BuoyOpenSDK into SQLite, reported to the game server, read back. */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoManagerTest {

    /**
     * Builds the map shape that saveRoleInfo is given: area, rank and role name under the keys
     * gameArea, gameRank and gameRole.
     */
    private static HashMap<String, String> role(String area, String rank, String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gameArea", area);
        map.put("gameRank", rank);
        map.put("gameRole", name);
        return map;
    }

    /** Saves and waits until the background write has reported the role to the server. */
    private static void save(SdkFixture fixture, HashMap<String, String> role, int reports) throws Exception {
        assertTrue(BuoyOpenSDK.getIntance().saveRoleInfo(role, fixture.activity));
        // reports is a running total of the calls received, not a count for this save, so callers
        // pass 1, 2, 3 in order and each save finishes before the next one starts.
        SdkFixture.await(() -> fixture.server.getReceived("client.gs.addPlayerInfo").size() == reports);
    }

    @Test
    public void savesRolesOfTheUserUpdatesOneAndReturnsTheNewest() throws Exception {
        SdkFixture fixture = new SdkFixture();
        try {
            // rtnCode 0 makes every report get a success reply.
            fixture.server.setReply("client.gs.addPlayerInfo", Collections.<String, Object>singletonMap("rtnCode", 0));
            fixture.init();
            BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
            sdk.curUserId = "user-1"; // as AccountManager sets it on login
            save(fixture, role("s1", "10", "A"), 1);
            save(fixture, role("s1", "20", "B"), 2);
            // updateTime is kept to the second: let the clock enter the next second once
            Thread.sleep(1005 - System.currentTimeMillis() % 1000);
            // This save repeats area s1 and role name A with a new rank. The table still ends with
            // two rows for user-1, so this save replaces A's row instead of adding one.
            save(fixture, role("s1", "11", "A"), 3);

            HashMap<String, String> newest = sdk.getRoleInfo(fixture.activity);
            assertEquals("A", newest.get("gameRole"));
            assertEquals("11", newest.get("gameRank"));
            // Three saves leave two rows: A at rank 11 and B at rank 20.
            assertEquals(2, Database.queryToJson("roleinfo", new String[] {"gameRole"}, "userId=?",
                new String[] {"user-1"}, null).length());
            assertEquals(3, fixture.server.getReceived("client.gs.addPlayerInfo").size());
            JSONObject reported = new JSONObject(fixture.server.getPlayerInfo());
            // The server's last player info carries the latest save, role A at level 11.
            assertEquals("A 11", reported.getString("roleName") + " " + reported.getString("roleLevel"));

            sdk.curUserId = "user-2";
            // Rows are filtered by curUserId, so a user with no saves gets null.
            assertNull(sdk.getRoleInfo(fixture.activity));
        } finally {
            fixture.stop();
        }
    }

    @Test
    public void refusesARoleWithoutNameAndACallWithoutContext() {
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        assertFalse(sdk.saveRoleInfo(role("s1", "10", ""), RuntimeEnvironment.getApplication()));
        assertFalse(sdk.saveRoleInfo(role("s1", "10", "A"), null));
    }
}
