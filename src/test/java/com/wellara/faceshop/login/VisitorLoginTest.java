/*
 * Starts a stub backend on its default port before each test and stops it after. The test asks the
 * profile manager for a visitor login, then waits until the stub has recorded a visitor id for the
 * client id that ClientInfo reports.
 */
package com.wellara.faceshop.login;

import com.ralmevia.common.network.client.ClientInfo;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.backend.LoginRoutes;
import stub.backend.StubBackend;

/** The visitor login, signed with MD5("visitor_login#clientId#clientVersion"), gets this device a visitor id. */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signedVisitorLoginIsAccepted() throws Exception {
        UserProfileManager.getInstance().visitorLogin();
        // AppTests.until is given the condition to wait for: the stub's login routes hold a
        // non-null visitor id for this device's client id.
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return LoginRoutes.visitorId(ClientInfo.getInstance().getClientId()) != null;
            }
        });
    }
}
