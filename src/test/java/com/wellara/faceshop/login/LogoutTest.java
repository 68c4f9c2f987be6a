/*
 * Logs out from the "me" tab of MainActivity and checks every place that holds the login. setUp
 * creates the user on the stub backend and saves the login and profile on the device, so the tab
 * can show the nick. The test then clicks logout and checks the started screen, the activity's
 * finish, the in-memory login, the stored push alias and a freshly created UserManager.
 */
package com.wellara.faceshop.login;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        // Creates user 424242 on the server, registers its session and saves the login and profile
        // as a finished login does.
        AppTests.loginAs(backend, 424242, "leaver");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the "me" tab, whose nickname field must show the saved profile's nick.
        main.findViewById(R.id.main_tab_my).performClick();
        assertEquals("leaver", ((TextView) main.findViewById(R.id.my_nickname)).getText().toString());
        main.findViewById(R.id.my_logout_tv).performClick();

        // Logging out must start LoginActivity and finish the main screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The shared UserManager must no longer report a login.
        assertFalse(UserManager.getSingleton().isLoggedIn());
        // The logout success runs the background hooks: the push alias is gone at once.
        assertNull(main.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
        // The next start reads the stored login afresh and finds none.
        assertFalse(new UserManager().isLoggedIn());
    }
}
