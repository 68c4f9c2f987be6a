/*
 * Runs the connection layer against a stub backend and a stub connection server on their default
 * ports. Storing a login and opening SplashActivity makes the user connection hand-shake, log in
 * and verify; the tests then check pushes, requests, heartbeats and reconnecting after a kick.
 * They also check that a session the backend never issued is refused, and that broadcast
 * subscriptions deliver only the current room. The stub server's events list records what it saw
 * as text, and most waits poll it.
 */
package com.wellara.faceshop.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.connection.broadcast.BroadcastManager;
import com.wellara.faceshop.connection.core.ConnectionListener;
import com.wellara.faceshop.connection.core.MessageListener;
import com.wellara.faceshop.connection.core.handler.login.LoginFailEvent;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.userconnection.UaManager;
import com.wellara.faceshop.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.StubBackend;
import stub.connection.StubConnServer;

/**
 * A logged-in user opens the app and ConnectionComponent connects the user connection to the
 * stub connection server; a room subscription on the broadcast connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobTest {
    private StubBackend backend;
    private StubConnServer conn;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        conn = StubConnServer.start(StubConnServer.DEFAULT_UA_PORT, StubConnServer.DEFAULT_SA_PORT);
        // Puts the stub's client key where the app reads it, so the handshake matches the server.
        StubConnServer.installClientKey();
    }

    @After
    public void tearDown() {
        // The client connections are torn down first, leaving no current connection for the next
        // test.
        UaManager.disconnect();
        BroadcastManager.clearCurrent();
        conn.stop();
        backend.stop();
    }

    /**
     * The login is stored before the activity opens, so ConnectionComponent finds a user when the
     * app reaches the foreground.
     */
    private static void openAppAs(int uid, String session) {
        LoginResultEntity login = new LoginResultEntity();
        login.uid = uid;
        login.session = session;
        UserManager.getSingleton().saveLoginResult(login);
        // The app comes to the foreground: ConnectionComponent.onForeground connects.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 checks 50 ms apart (about 15 s), draining the main looper each round so the
        // connection's main-thread callbacks run.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void userConnectionLogsInTalksBeatsAndComesBackAfterADrop() throws Exception {
        // Registers the session with the backend so the login of uid 501 is accepted; the event
        // observer is subscribed before the app opens so no pushed event is missed.
        backend.sessions.put("ua-session", 501);
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        UaManager.observeEvents().subscribe(events::add);
        openAppAs(501, "ua-session");

        // The server logs handshake, login and verified for the uid, and all three must appear.
        await(() -> conn.events.containsAll(java.util.Arrays.asList("handshake 501", "login 501", "verified 501")));

        // A push carrying n=7 must come out through observeEvents.
        conn.pushToUser(501, "{\"b\":{\"ev\":\"s.t\"},\"n\":7}");
        await(() -> events.stream().anyMatch(e -> e.optInt("n") == 7));

        // UaManager.sendMessage's results are hot (a reply before the subscription is lost), so
        // the request goes through the call it makes, with a listener in place first.
        List<InkeProtocolMessage> replies = new CopyOnWriteArrayList<>();
        UaManager.currentConnection().sendJson(ConnectionCommands.PUBLIC_CHAT, "{\"b\":{\"ev\":\"c.ch\"},\"c\":\"hi\"}", new MessageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onMessage(InkeProtocolMessage msg) {
                replies.add(msg);
            }

            @Override
            public void onStop() {
            }
        });
        await(() -> !replies.isEmpty());
        // The reply comes back on the same command and carries the sent event name.
        assertEquals(ConnectionCommands.PUBLIC_CHAT, replies.get(0).cmd);
        assertTrue(replies.get(0).text, replies.get(0).text.contains("\"ev\":\"c.ch\""));

        await(() -> conn.events.contains("heartbeat 501"));

        // Kicking the user drops the connection; a second login entry shows that the client
        // reconnected by itself.
        conn.kick(501);
        await(() -> Collections.frequency(conn.events, "login 501") >= 2);
    }

    @Test
    public void wrongSessionIsRefusedAtLoginAndReported() throws Exception {
        // The backend never had this session, so the server refuses it and records a refusal
        // instead of a login.
        openAppAs(503, "not-from-backend");
        List<LoginFailEvent> failures = new CopyOnWriteArrayList<>();
        UaManager.currentConnection().addListener(new ConnectionListener.ConnectionListenerAdapter() {
            @Override
            public void onEvent(Object evt) {
                if (evt instanceof LoginFailEvent) {
                    failures.add((LoginFailEvent) evt);
                }
            }
        });

        await(() -> !failures.isEmpty());
        assertEquals(401, failures.get(0).failMsg.rescode.getValue());
        assertTrue(conn.events.contains("refused 503 not-from-backend"));
        assertFalse(conn.events.contains("login 503"));
    }

    @Test
    public void roomSubscriptionReceivesOnlyItsRoom() throws Exception {
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        BroadcastManager.observeMessages().subscribe(got::add);

        // The SA host comes from LINK_TIME_GETCONFIG, fetched when the slot has none yet.
        BroadcastManager.subscribe("10001", 0);
        // Broadcasts are sent only after the server has recorded the subscription; of the two,
        // only room 10001's is delivered.
        await(() -> conn.events.contains("subscribe 10001"));
        conn.broadcastToRoom("10002", "{\"liveid\":\"10002\"}");
        conn.broadcastToRoom("10001", "{\"liveid\":\"10001\"}");
        await(() -> got.size() == 1);

        // Subscribing to 10002 replaces 10001: afterwards only the 10002 broadcast arrives, making
        // exactly two messages in total, in that order.
        BroadcastManager.subscribe("10002", 0);
        await(() -> conn.events.contains("subscribe 10002"));
        conn.broadcastToRoom("10001", "{\"liveid\":\"10001\"}");
        conn.broadcastToRoom("10002", "{\"liveid\":\"10002\"}");
        await(() -> got.size() == 2);
        assertEquals("10001", got.get(0).optString("liveid"));
        assertEquals("10002", got.get(1).optString("liveid"));
    }
}
