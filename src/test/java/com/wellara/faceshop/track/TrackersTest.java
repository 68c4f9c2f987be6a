/*
 * Checks that a batched tracking event is held back and that a realtime one is sent at once,
 * carrying the held event with it. The test sets the context holder and runs TrackComponent's
 * app-create hook before it starts the backend. It then clears the received list, so only its own
 * events count. waitFor polls TrackRoutes.RECEIVED up to 100 times, 50 ms apart, about five
 * seconds in all, and returns the first record whose code matches.
 */
package com.wellara.faceshop.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.wellara.faceshop.component.TrackComponent;
import com.wellara.faceshop.track.codegen.TrackInshopLoginClick;
import com.wellara.faceshop.track.codegen.TrackInshopRoomList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.StubBackend;
import stub.backend.TrackRoutes;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    private StubBackend backend;

    @After
    public void tearDown() {
        // backend stays null when the test fails before start, so it is checked before stopping.
        if (backend != null) {
            backend.stop();
        }
    }

    private JsonObject waitFor(String code) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JsonObject r : TrackRoutes.RECEIVED) {
                if (code.equals(r.get("code").getAsString())) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + code + " received");
    }

    @Test
    public void eventsReachTheServerBatchedOrAtOnce() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        new TrackComponent().onAppCreate(RuntimeEnvironment.getApplication());
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        TrackRoutes.RECEIVED.clear();

        // A batched room event waits for the next upload.
        TrackInshopRoomList roomList = new TrackInshopRoomList();
        roomList.live_id = "L1";
        Trackers.sendTrackData(roomList);
        Thread.sleep(300);
        // Nothing received within 300 ms shows that the room event was not sent on its own.
        assertTrue(TrackRoutes.RECEIVED.isEmpty());

        // The login click (realtime) goes at once, together with the waiting event.
        TrackInshopLoginClick click = new TrackInshopLoginClick();
        click.platform = "weixin";
        Trackers.sendTrackData(click);

        JsonObject login = waitFor(TrackInshopLoginClick.TRACK_CODE);
        assertEquals("basic", login.get("type").getAsString());
        assertEquals("weixin", login.getAsJsonObject("data").get("platform").getAsString());
        // Besides the event's own data, the common block must carry vn.
        assertTrue(login.getAsJsonObject("common").has("vn"));
        // The room event is looked up only after the realtime send, so its arrival shows that it
        // went out with the login click.
        assertEquals("L1", waitFor(TrackInshopRoomList.TRACK_CODE).getAsJsonObject("data").get("live_id").getAsString());
    }
}
