/*
 * Logs a viewer in through the room helpers and checks three things: IM connects as that user, the
 * token stored under the uid matches the one the IM server issued, and one private message brings
 * the unread count posted on EventBus to 1.
 */
package com.wellara.faceshop.component;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.wellara.faceshop.im.event.UnreadCountHolder;
import com.wellara.faceshop.room.RoomTests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import stub.backend.StubBackend;
import stub.im.ImServer;

/** The app's IMComponent connects the logged-in user to IM with the server's token; a message raises the unread count. */
@RunWith(RobolectricTestRunner.class)
public class IMComponentTest {
    private StubBackend backend;
    /**
     * -1 means no count has been posted yet; volatile since the bus may deliver on another thread.
     */
    private volatile int unread = -1;

    @Before
    public void setUp() throws Exception {
        // The backend comes from RoomTests, whose login helper below works against it.
        backend = RoomTests.startBackend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onUnread(UnreadCountHolder holder) {
        unread = holder.count;
    }

    @Test
    public void loginConnectsWithTheServersTokenAndAMessageIsCountedUnread() throws Exception {
        RoomTests.login(backend, 100002, "Viewer Two");
        RoomTests.waitFor("IM connected", () -> "100002".equals(RongIMClient.getInstance().getCurrentUserId()));
        // The token is kept in the default shared preferences, keyed by the uid string.
        assertEquals(ImServer.get().tokenFor("100002"), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("100002", null));

        ImServer.get().sendPrivate("2103", "100002", "Your tea has shipped");
        RoomTests.waitFor("unread count", () -> unread == 1);
    }
}
