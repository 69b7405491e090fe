/*
 * Tests VideoRecordManager, a singleton that binds to the record service and reports through a
 * VideoListener. init binds and passes on the service's result. startVideo and stopVideo return 0
 * and move the state between Started and Stoped. Before init, after a failed init, after terminate
 * and after a disconnect, startVideo returns -1. terminate unbinds. Robolectric answers the bind
 * with a service object built by each test, and the main looper is idled so that connection
 * callbacks have run before the assertions.
 */
package com.huawei.gamebox.buoy.sdk.service.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.SdkFixture;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.manager.VideoParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.gamecenter.VideoRecordServiceStandIn;

/** Screen recording through the game-center app's bound record service. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordManagerTest {
    private SdkFixture fixture;

    private ShadowApplication app;

    /**
     * getInstance returns one shared manager, and each test binds it again through init.
     */
    private VideoRecordManager manager;

    /**
     * Listener calls in the order they arrive, for example "init 0 null" and then "projection".
     */
    private final List<String> events = new ArrayList<String>();

    private final VideoListener listener = new VideoListener() {
        public void onInitResult(int result, String error) {
            events.add("init " + result + " " + error);
        }

        public void onMediaProjection() {
            events.add("projection");
        }
    };

    @Before
    public void setUp() throws Exception {
        fixture = new SdkFixture();
        app = shadowOf(fixture.activity.getApplication());
        manager = VideoRecordManager.getInstance();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private VideoRecordServiceStandIn bind(int initResult, String initError) {
        VideoRecordServiceStandIn service = new VideoRecordServiceStandIn(initResult, initError, 0, 0, 0);
        // Bind intents matching this one now resolve to the service object, so init's bind reaches
        // it.
        app.setComponentNameAndServiceForBindServiceForIntent(VideoRecordServiceStandIn.bindIntent(),
            VideoRecordServiceStandIn.component(), service);
        return service;
    }

    private static void idle() {
        // Runs the work queued on the main thread, which is where the bind's connection callback
        // is delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartStopTerminateThroughService() throws Exception {
        VideoRecordServiceStandIn service = bind(0, null);
        manager.setListener(listener);
        // There is no service before init, so start is refused with -1.
        assertEquals(-1, manager.startVideo(new VideoParams("1"), "before.mp4"));

        manager.init(fixture.activity);
        idle();
        assertEquals(Arrays.asList("init 0 null"), events);
        // The service's request for media projection reaches the listener as "projection".
        service.requestMediaProjection();
        assertEquals("projection", events.get(1));

        assertEquals(0, manager.startVideo(new VideoParams("1"), "a.mp4"));
        assertEquals(VideoState.Started, manager.getState());
        // The params id and the file path reach the service unchanged.
        assertEquals("1", service.getParams());
        assertEquals("a.mp4", service.getPath());
        assertTrue(service.isRecording());

        assertEquals(0, manager.stopVideo());
        assertEquals(VideoState.Stoped, manager.getState());
        assertFalse(service.isRecording());

        assertTrue(manager.terminate());
        // terminate releases exactly one connection and leaves none bound.
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(1, app.getUnboundServiceConnections().size());
        // After terminate, start is refused again until the next init.
        assertEquals(-1, manager.startVideo(new VideoParams("1"), "after.mp4"));
    }

    @Test
    public void failedInitLeavesRecordingOff() {
        bind(5, "denied");
        manager.setListener(listener);
        manager.init(fixture.activity);
        idle();
        assertEquals(Arrays.asList("init 5 denied"), events);
        assertEquals(-1, manager.startVideo(new VideoParams("1"), "a.mp4"));
        // terminate returns false after a failed init.
        assertFalse(manager.terminate());
    }

    @Test
    public void deadServiceTakesNoCallsUntilItIsBack() {
        bind(0, null);
        manager.init(fixture.activity);
        idle();
        // Acts as if the service died, by calling onServiceDisconnected on the bound connection.
        app.getBoundServiceConnections().get(0).onServiceDisconnected(VideoRecordServiceStandIn.component());
        assertEquals(-1, manager.startVideo(new VideoParams("1"), "a.mp4"));
    }

    @Test
    public void missingGameCenterReportsInitFailure() {
        // Nothing answers the bind action, so init reports -1 with no error text.
        app.declareActionUnbindable(VideoRecordServiceStandIn.ACTION);
        manager.setListener(listener);
        manager.init(fixture.activity);
        idle();
        assertEquals(Arrays.asList("init -1 null"), events);
    }

    /** The record tab records; terminate stops and unbinds; the tab then records again. */
    @Test
    public void recordTabRecordsAgainAfterTerminate() {
        VideoRecordServiceStandIn service = bind(0, null);
        // As on a device: unbindService does not call onServiceDisconnected.
        app.setUnbindServiceCallsOnServiceDisconnected(false);
        FloatWindowManager tab = FloatWindowManager.getInstance();
        // The record tab binds and starts recording by itself, with params "0" and a generated
        // .mp4 path.
        tab.startRecord(fixture.activity);
        idle();
        assertEquals(VideoState.Started, manager.getState());
        assertTrue(service.isRecording());
        assertEquals("0", service.getParams());
        assertTrue(service.getPath().endsWith(".mp4"));

        // Here terminate also stops the recording and sets the state to Stoped.
        assertTrue(manager.terminate());
        assertEquals(VideoState.Stoped, manager.getState());
        assertFalse(service.isRecording());
        // This second start binds and records again even though no disconnect callback followed
        // the unbind.
        tab.startRecord(fixture.activity);
        idle();
        assertEquals(VideoState.Started, manager.getState());
        assertTrue(service.isRecording());
    }
}
