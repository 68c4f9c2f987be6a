package com.wellara.faceshop.login;

import android.os.Looper;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserModel;

import java.util.concurrent.Callable;

import stub.backend.ProfileRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the login and profile tests share: waiting for the stub backend's answers, and a logged-in user. */
public final class AppTests {
    private AppTests() {
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** A user the backend knows, logged in on the device as a finished login leaves it. */
    public static void loginAs(StubBackend backend, int uid, String nick) {
        ProfileRoutes.createUser(uid, nick);
        backend.sessions.put("session-" + uid, uid);
        LoginResultEntity login = new LoginResultEntity();
        login.uid = uid;
        login.session = "session-" + uid;
        UserManager.getSingleton().saveLoginResult(login);
        UserModel user = new UserModel();
        user.id = uid;
        user.nick = nick;
        user.portrait = "";
        UserManager.getSingleton().updateUser(user);
    }
}
