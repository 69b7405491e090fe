/*
 * Tests UpdateManager with the update info from a startup reply that has a newVersion entry. With
 * the store package installed, startUpdate opens its detail page. Without it, startUpdate queues a
 * DownloadManager request and keeps its id in AppSessionStore. It then starts the install only
 * when a completion broadcast for that id arrives and the downloaded byte count equals apkSize.
 * The custom shadow reports the real byte count, so the size check can be exercised.
 */
package com.huawei.gamebox.buoy.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

/** The update info of the init, handed to startUpdate: store detail page, or download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateManagerTest.Downloads.class)
public class UpdateManagerTest {
    /**
     * Robolectric's download cursor answers getInt with 0 for the byte count; the platform's
     * cursor gives the column's value, as this one does.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int index) {
                    // Only the bytes-so-far column is changed: its long value is cast to int, so
                    // 1024 reads as 1024. Every other column reads as before.
                    return index == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        ? (int) getLong(index) : super.getInt(index);
                }
            };
        }
    }

    private SdkFixture fixture;

    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        app = shadowOf(fixture.activity.getApplication());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Sends the completion broadcast, then runs the main looper so the receiver has acted before
     * the caller looks for a started activity.
     */
    private void complete(long id) {
        fixture.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpdateOpensStoreElseDownloadsAndInstallsOnMatchingSize() throws Exception {
        Map<String, Object> reply = fixture.startupReply();
        Map<String, Object> version = new HashMap<String, Object>();
        version.put("versionCode", "2");
        // apkSize 1024 is the byte count the finished download has to match.
        version.put("apkSize", "1024");
        version.put("downUrl", "http://127.0.0.1/upgrade.apk");
        version.put("newFeatures", "New levels");
        reply.put("newVersion", version);
        fixture.server.setReply("client.gamebuoy.front", reply);
        fixture.init();
        // Uses the update info that init handed to the game's callback.
        UpdateManager update = new UpdateManager(fixture.callBack.updateInfo, fixture.activity);
        ShadowDownloadManager downloads = shadowOf(fixture.activity.getSystemService(DownloadManager.class));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.gamebox";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // The store package is installed with version code 2300, which makes startUpdate take the
        // store branch.
        store.versionCode = 2300;
        shadowOf(fixture.activity.getPackageManager()).installPackage(store);
        update.startUpdate();
        Intent detail = app.getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", detail.getAction());
        assertEquals("com.huawei.gamebox", detail.getPackage());
        assertEquals(fixture.activity.getPackageName(), detail.getStringExtra("APP_PACKAGENAME"));
        // With the store present, no download is queued.
        assertEquals(0, downloads.getRequestCount());

        // Removing the store package makes the next call fall back to downloading.
        shadowOf(fixture.activity.getPackageManager()).deletePackage("com.huawei.gamebox");
        update.startUpdate();
        assertEquals(1, downloads.getRequestCount());
        // The id of the queued download is read back from the session.
        long id = AppSessionStore.getInstance().getDownloadId();
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://127.0.0.1/upgrade.apk", shadowOf(request).getUri().toString());

        // Another download's end, and a file of the wrong size, start nothing.
        shadowOf(request).setBytesSoFar(1023);
        // 1023 bytes against an apkSize of 1024, so this completion is ignored.
        complete(id);
        shadowOf(request).setBytesSoFar(1024);
        // The size is now right, but id + 1 belongs to another download.
        complete(id + 1);
        // Neither broadcast started an install.
        assertNull(app.getNextStartedActivity());
        // The right id and 1024 bytes, so the install starts.
        complete(id);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the request's destination file.
        assertEquals(shadowOf(request).getDestination().getPath(), install.getData().getPath());
    }
}
