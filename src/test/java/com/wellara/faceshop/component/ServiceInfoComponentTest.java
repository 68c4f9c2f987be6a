/*
 * Drives ServiceInfoComponent by hand against the stub backend. Its first refresh pulls a changed
 * server map and switch table, which must reach the cached preference and the manager's lookups. A
 * later foreground refresh whose answer changes nothing must leave the cache as it was.
 */
package com.wellara.faceshop.component;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.preference.Preferences;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stub.backend.ServiceInfoRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's ServiceInfo component refreshes the server map from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceInfoComponentTest {
    private static final String V2 = "http://127.0.0.1:18080/LIVE_HOMEPAGE_V2";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // The plain Application set in @Config runs none of the app's own startup, so the context
        // holder is filled by hand before the component runs.
        ContextHolder.setContext(RuntimeEnvironment.application);
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
        ServiceInfoRoutes.reset();
        // Back to the asset's map for the tests that follow in this JVM.
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.TestEnv);
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void changedMapReachesUrlsAndSwitchesAndSameMd5KeepsCache() throws Exception {
        ServiceInfoRoutes.putServer("LIVE_HOMEPAGE", V2);
        // Switch values are given per case: the first applies when isSwitchOn gets false, the
        // second when it gets true, as the asserts below show.
        ServiceInfoRoutes.putSwitch("ROOM_CHAT", 1, 0);
        // The public environment's cache preference; the wait below polls it for the new key.
        final Preferences.PrefValue stored = Preferences.stringValue("service-info-cache-public-env-s", "");
        ServiceInfoComponent component = new ServiceInfoComponent();
        component.onAppCreate(RuntimeEnvironment.application);

        await(new Callable<Boolean>() {
            public Boolean call() {
                return stored.get().contains("LIVE_HOMEPAGE_V2");
            }
        });
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        assertEquals(V2, manager.getServerUrl("LIVE_HOMEPAGE"));
        // An entry that was not replaced still resolves to its address on the stub backend.
        assertEquals("http://127.0.0.1:18080/LIVE_FOLLOW", manager.getServerUrl("LIVE_FOLLOW"));
        assertTrue(manager.isSwitchOn(false, "ROOM_CHAT"));
        assertFalse(manager.isSwitchOn(true, "ROOM_CHAT"));

        // Back in the foreground the client asks again with the md5 it holds; nothing changes.
        String before = stored.get();
        // The count of answers served so far, so that the wait below reacts to the foreground
        // request alone.
        final int answered = ServiceInfoRoutes.answered();
        component.onForeground();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ServiceInfoRoutes.answered() > answered;
            }
        });
        // The short pause lets any cache write that follows the answer land before the cache is
        // compared.
        Thread.sleep(300);
        assertEquals(before, stored.get());
        assertEquals(V2, manager.getServerUrl("LIVE_HOMEPAGE"));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), then checks once more and fails with
        // "timed out".
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
