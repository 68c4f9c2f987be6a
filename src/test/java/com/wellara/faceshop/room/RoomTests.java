/*
 * Static helpers shared by the room tests. startServers brings up the stub backend, first
 * resetting room routes and the IM server and initializing Fresco once, and then the stub
 * connection server with its client key. stopServers ends the app's user connection and current
 * broadcast before stopping both servers. waitFor polls a condition while running the main looper,
 * and tapFirstLiveCard and collect find views by id in the view tree.
 */
package com.wellara.faceshop.room;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.wellara.faceshop.connection.broadcast.BroadcastManager;
import com.wellara.faceshop.connection.userconnection.UaManager;

import stub.backend.RoomRoutes;
import stub.backend.StubBackend;
import stub.connection.StubConnServer;
import stub.im.ImServer;

/** What the room tests share: the stub servers, a logged-in user, waiting for the app, opening a room from the home feed. */
public final class RoomTests {
    /**
     * Only static helpers, so no instances.
     */
    private RoomTests() {
    }

    /** Starts the stub backend and connection server (get them with StubBackend.get() / StubConnServer.get()). */
    public static void startServers() throws Exception {
        startBackend();
        StubConnServer.start(StubConnServer.DEFAULT_UA_PORT, StubConnServer.DEFAULT_SA_PORT);
        StubConnServer.installClientKey();
    }

    public static void stopServers() {
        // The app's connection and broadcast are closed before the servers they use are stopped.
        UaManager.disconnect();
        BroadcastManager.clearCurrent();
        StubConnServer.get().stop();
        StubBackend.get().stop();
    }

    public static StubBackend startBackend() throws Exception {
        // Room routes and the IM server are shared across tests, so they are reset before each
        // backend start.
        RoomRoutes.reset();
        ImServer.get().reset();
        // Fresco is initialized only once per process; SoLoader test mode is set first so that
        // initialization does not load native libraries.
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        return StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    /**
     * Registers the session "session-" plus the uid with the backend, saves the login, then stores
     * a user with the given nick and a portrait url.
     */
    public static void login(StubBackend backend, int uid, String nick) {
        LoginResultEntity login = new LoginResultEntity();
        login.uid = uid;
        login.session = "session-" + uid;
        backend.sessions.put(login.session, uid);
        UserManager.getInstance().saveLoginResult(login);
        UserModel user = new UserModel();
        user.id = uid;
        user.nick = nick;
        user.portrait = "http://127.0.0.1:18080/img/user_" + uid + ".png";
        UserManager.getInstance().updateUser(user);
    }

    /** Runs the main looper and its clock until the condition holds (requests answer on other threads), at most 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline runs on wall-clock time; each round advances the looper clock 20ms and
        // sleeps 20ms so other threads can answer. The condition is checked before the timeout, so
        // one that holds at the deadline still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens the main screen and taps the first live card of the home feed; returns the intent it started. */
    public static Intent tapFirstLiveCard() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<View> cards = new ArrayList<>();
        waitFor("a live card in the home feed", () -> {
            cards.clear();
            // Live cards are found by the ll_root id, and the first found in depth-first order is
            // tapped.
            collect(main.getWindow().getDecorView(), R.id.ll_root, cards);
            return !cards.isEmpty();
        });
        cards.get(0).performClick();
        // Null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Walks the tree depth first with the root included and appends to into without clearing it,
     * so callers clear the list before each walk.
     */
    public static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
