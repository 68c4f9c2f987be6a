/*
 * Logs in through LoginActivity with a phone number and the SMS code the stub backend hands out,
 * starting each test logged out. requestCode types the number, asks for a code and waits until the
 * backend has recorded one and all HTTP calls are done. It then returns that code, which submit
 * types and sends. The tests then check the outcome: MainActivity started with a saved session and
 * profile, an error toast with no login, or a kept login with no screen started.
 */
package com.wellara.faceshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.meelive.ingkee.network.http.HttpClientManager;
import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.backend.LoginRoutes;
import stub.backend.ProfileRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a phone number and the SMS code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private StubBackend backend;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        // Logged out before the activity is built, so the screen starts from no login.
        UserManager.getSingleton().logout();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String requestCode(String number) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(number);
        activity.findViewById(R.id.btn_sms_code).performClick();
        // The backend keys sent codes by the number with "86" in front, e.g. "13800138000" is
        // looked up as "8613800138000".
        final String phone = "86" + number;
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                // The code must be recorded and no call may still be running, so the server's
                // confirmation has been received before the code is typed.
                return LoginRoutes.sentCode(phone) != null && HttpClientManager.getClient().dispatcher().runningCallsCount() == 0;
            }
        });
        // the app takes the server's confirmation before the code is typed
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return LoginRoutes.sentCode(phone);
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(code);
        // Sends the number and code for login; the answer arrives asynchronously, so callers wait
        // afterwards.
        activity.findViewById(R.id.btn_process).performClick();
    }

    @Test
    public void numberAndServerCodeLogInAndOpenMain() throws Exception {
        submit(requestCode("13800138000"));
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int uid = UserManager.getSingleton().getUid();
        // The saved session must be one the backend registered, mapped to the same uid.
        assertEquals(Integer.valueOf(uid), backend.sessions.get(UserManager.getSingleton().getSession()));
        // The login success runs the foreground hooks: the push alias is the new user at once.
        assertEquals(String.valueOf(uid), activity.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
        // The profile arrives by a later request, so the current user is awaited before its nick
        // is compared with the server's.
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getSingleton().getCurrentUser() != null;
            }
        });
        assertEquals(ProfileRoutes.user(uid).get("nick").getAsString(), UserManager.getSingleton().getCurrentUser().nick);
    }

    @Test
    public void wrongCodeShowsServerErrorAndStays() throws Exception {
        String code = requestCode("13900139000");
        // Picks a code that differs from the sent one, so the login is always rejected.
        submit(code.equals("111111") ? "222222" : "111111");
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                // The toast text is the server's error message.
                return "wrong code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserManager.getSingleton().isLoggedIn());
    }

    @Test
    public void closingTheScreenDuringLoginKeepsTheLogin() throws Exception {
        // A second LoginActivity is built with a controller, and the field is repointed to it, so
        // requestCode and submit work on the screen that is then destroyed.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        submit(requestCode("13700137000"));
        // the user leaves the login screen before the answers arrive
        controller.pause().stop().destroy();
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                // The login must still be saved after the screen is gone, and no call may still be
                // running.
                return UserManager.getSingleton().isLoggedIn() && HttpClientManager.getClient().dispatcher().runningCallsCount() == 0;
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // A destroyed screen must not start MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortOrEmptyNumberCannotAskForCode() {
        EditText phone = activity.findViewById(R.id.et_phone_num);
        // Ten digits are one short, so the code button stays disabled; empty input disables it
        // too, and eleven digits enable it.
        phone.setText("1380013800");
        assertFalse(activity.findViewById(R.id.btn_sms_code).isEnabled());
        phone.setText("");
        assertFalse(activity.findViewById(R.id.btn_sms_code).isEnabled());
        phone.setText("13800138000");
        assertTrue(activity.findViewById(R.id.btn_sms_code).isEnabled());
    }
}
