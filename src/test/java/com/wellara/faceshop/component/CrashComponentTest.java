/*
 * Checks the state the app's CrashComponent leaves behind: Fresco is initialized, EventBus ASYNC
 * handlers run on threads named with the Inke-Background- prefix, and Bugly's app id and channel
 * are set, with a caught exception reaching the stub backend's crash-report counter. The test
 * class subscribes to its own type, so posting itself delivers one event to onEvent.
 */
package com.wellara.faceshop.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.wellara.faceshop.MainLooperWait;
import com.wellara.faceshop.channel.ChannelManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.ServicesRoutes;
import stub.backend.StubBackend;

/**
 * The Application's CrashComponent sets up the libraries, the event bus and the crash
 * reports, which go to the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashComponentTest {

    private StubBackend backend;
    /**
     * Volatile because the ASYNC handler writes it on a bus thread while the test thread polls it.
     */
    private volatile String asyncThread;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CrashComponentTest event) {
        asyncThread = Thread.currentThread().getName();
    }

    @Test
    public void applicationSetsUpLibrariesAndReportsCrashesLocally() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());

        EventBus.getDefault().register(this);
        EventBus.getDefault().post(this);
        MainLooperWait.until(() -> asyncThread != null);
        EventBus.getDefault().unregister(this);
        assertTrue(asyncThread, asyncThread.startsWith("Inke-Background-"));

        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(ChannelManager.getAdCode(), CrashReport.getAppChannel());
        // The counter is read first because it may already hold earlier reports; only a rise after
        // this point proves this report arrived.
        int before = ServicesRoutes.CRASH_REPORTS.get();
        CrashReport.postCatchedException(new IllegalStateException("reported"));
        MainLooperWait.until(() -> ServicesRoutes.CRASH_REPORTS.get() > before);
    }
}
