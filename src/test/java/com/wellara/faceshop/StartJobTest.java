/*
 * Drives SplashActivity through its start. With storage granted it opens nothing for 1.5 s, then
 * at 2 s it finishes and starts LoginActivity, or MainActivity when there is a stored login the
 * stub backend knows; the two tabs of MainActivity are then switched. A denied permission kills
 * the process and no screen follows. A stub backend runs on the default port around every test.
 */
package com.wellara.faceshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.home.fragment.ShopFragment;
import com.wellara.faceshop.login.LoginActivity;
import com.wellara.faceshop.profile.MyFragment;
import com.wellara.faceshop.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import stub.backend.StubBackend;

/**
 * The launcher waits 2 s and the storage permission, then opens main or login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    private ActivityController<SplashActivity> launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * The next screen of the app the activity started (the system's permission dialog skipped).
     */
    private static Intent nextScreen(SplashActivity splash) {
        Intent next;
        // Skips started intents that have no component, such as the permission dialog's, and
        // returns the first explicit one, or null when none is queued.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private Intent screenAfterSplash(SplashActivity splash) {
        // Advancing the clock 1500 ms shows nothing starts early; 500 ms more reaches 2000 ms, by
        // which point the splash must be finishing and have started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        return nextScreen(splash);
    }

    @Test
    public void loggedOutUserReachesLogin() {
        // Granting storage before launch leaves the splash no request to wait on, so only the 2 s
        // delay decides when it moves on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent next = screenAfterSplash(launch().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginReachesMainWithItsTwoTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LoginResultEntity login = new LoginResultEntity();
        login.uid = 100001;
        login.session = "stored-session";
        // The backend is told this session belongs to uid 100001, so the stored login is one it
        // accepts.
        backend.sessions.put(login.session, login.uid);
        UserManager.getInstance().saveLoginResult(login);

        Intent next = screenAfterSplash(launch().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Opens MainActivity with the very intent the splash started; the shop tab shows first and
        // each tab click swaps which fragment is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shownTab(main) instanceof ShopFragment);
        main.findViewById(R.id.main_tab_my).performClick();
        assertTrue(shownTab(main) instanceof MyFragment);
        main.findViewById(R.id.main_tab_shop).performClick();
        assertTrue(shownTab(main) instanceof ShopFragment);
    }

    private static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown when its view is attached to a parent; the loop fails if
            // two are shown and returns null if none is.
            if (f.getView() != null && f.getView().getParent() != null) {
                assertNull("two tabs shown at once", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void refusingStoragePermissionEndsTheApp() {
        SplashActivity splash = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // Answers the splash's request as denied; the process counts as killed at once, and even 3
        // s later no screen has been started.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextScreen(splash));
    }
}
