/*
 * Checks what the Application under test sets up: the push alias follows the app between
 * foreground and background, and the shared HTTP client keeps its settings. Foreground begins with
 * the first started activity and background with the last stop, so the alias test overlaps two
 * activities to show that one stop alone changes nothing. The alias is read back from the
 * preferences that hold it.
 */
package com.wellara.faceshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.meelive.ingkee.network.http.HttpClientManager;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class FaceshopApplicationTest {

    /**
     * The push alias the device is bound to: PushComponent sets it in the foreground and deletes
     * it in the background.
     */
    private static String pushAlias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getString("alias", null);
    }

    @Test
    public void componentsHearForegroundOnFirstStartAndBackgroundOnLastStop() {
        // Stores a login with uid 4242 before any activity starts, so the first foreground finds a
        // user and binds the uid's decimal string as the alias.
        LoginResultEntity login = new LoginResultEntity();
        login.uid = 4242;
        login.session = "s";
        UserManager.getInstance().saveLoginResult(login);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("4242", pushAlias());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is already started, so stopping the first still leaves one started
        // activity; the app stays in the foreground and the alias is kept.
        first.pause().stop();
        assertEquals("4242", pushAlias());

        second.pause().stop();
        assertNull(pushAlias());
    }

    @Test
    public void loggedOutForegroundBindsNoPushAlias() {
        // With no user, coming to the foreground binds nothing, so the alias stays unset.
        UserManager.getSingleton().logout();
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(pushAlias());
    }

    @Test
    public void sharedClientKeepsFourSecondTimeoutsAndUserAgent() throws Exception {
        // The User-Agent interceptor is added after the config loads on the IO thread.
        MainLooperWait.until(() -> HttpClientManager.getClient().networkInterceptors().size() == 1);
        OkHttpClient client = HttpClientManager.getClient();
        assertEquals(4000, client.connectTimeoutMillis());
        assertEquals(4000, client.readTimeoutMillis());
        assertEquals(4000, client.writeTimeoutMillis());
    }
}
