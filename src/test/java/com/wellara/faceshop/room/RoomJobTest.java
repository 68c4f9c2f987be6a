/*
 * Opens a live room as viewer 100001 from the home feed and checks the room against the stub
 * backend and the stub connection server. setUp starts both servers through RoomTests, logs in,
 * registers viewer 100007 as already in room 9001, taps the first live card and builds the player
 * from the intent it started. tearDown takes the player through pause, stop and destroy and stops
 * the servers in a finally block. Because requests are answered on other threads, the tests wait
 * with RoomTests.waitFor, and they read the connection server's events, strings such as "request
 * <uid> <event>" or "subscribe <room>", to see what the app sent.
 */
package com.wellara.faceshop.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.meelive.meelivevideo.VideoPlayer;
import com.umeng.socialize.ShareAction;
import com.wellara.faceshop.R;
import com.wellara.faceshop.pay.placeorder.PlaceorderDialog;
import com.wellara.faceshop.room.goodslist.RoomGoodsListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stub.backend.OrderRoutes;
import stub.backend.RoomRoutes;
import stub.backend.StubBackend;
import stub.connection.RoomRequests;
import stub.connection.StubConnServer;

/** A viewer opens a live room from the home feed and uses it. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobTest {
    private StubBackend backend;
    private ActivityController<RoomPlayerActivity> room;

    @Before
    public void setUp() throws Exception {
        RoomTests.startServers();
        backend = StubBackend.get();
        RoomTests.login(backend, 100001, "Viewer One");
        // Registered before entering, so the room shows this viewer on load, as the first test
        // checks through iv_head1.
        RoomRoutes.viewerEntered("9001", 100007, "Viewer Seven", "http://127.0.0.1:18080/img/user_100007.png");
        Intent intent = RoomTests.tapFirstLiveCard();
        // The tapped card must open the room player.
        assertEquals(RoomPlayerActivity.class.getName(), intent.getComponent().getClassName());
        room = Robolectric.buildActivity(RoomPlayerActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        // The finally block stops the servers even when tearing down the activity throws, so the
        // next setUp can start on the same ports.
        try {
            // room stays null when setUp failed before building the player.
            if (room != null) {
                room.pause().stop().destroy();
            }
        } finally {
            RoomTests.stopServers();
        }
    }

    private View view(int id) {
        return room.get().findViewById(id);
    }

    /**
     * Many rows share one id, so this gathers all matching views under root and reads their text;
     * each match must be a TextView or the cast fails.
     */
    private List<String> texts(View root, int id) {
        List<View> views = new ArrayList<>();
        RoomTests.collect(root, id, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    @Test
    public void liveCardOpensTheRoomAndPlaysItsStream() throws Exception {
        RoomTests.waitFor("anchor", () -> "Tea Garden Owner".equals(((TextView) view(R.id.rl_anchor).findViewById(R.id.tv_name)).getText().toString()));
        RoomTests.waitFor("the viewer already in the room", () -> view(R.id.iv_head1).getVisibility() == View.VISIBLE);
        TextureView texture = (TextureView) view(R.id.textureview);
        // The test calls the surface listener itself with a 720x1280 surface so the player can
        // start its stream.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertEquals("rtmp://127.0.0.1/live/9001", VideoPlayer.getLastStarted().getStreamUrl());
        RoomTests.waitFor("cover hidden once the video size is known", () -> view(R.id.iv_cover).getVisibility() == View.GONE);

        StubConnServer conn = StubConnServer.get();
        // The app must have sent its enter request and subscribed to room 9001 before the stub can
        // push room events to it.
        RoomTests.waitFor("entering announced", () -> conn.events.contains("request 100001 c.sjr") && conn.events.contains("subscribe 9001"));
        // A second viewer, 100009, enters; the count must reach 2 and an enter notice must name
        // "user100009".
        RoomRequests.enter(conn, 100009, "9001");
        RoomTests.waitFor("viewer count from the room", () -> "2".equals(((TextView) view(R.id.rl_anchor).findViewById(R.id.tv_num)).getText().toString()));
        RoomTests.waitFor("enter notice", () -> texts(view(R.id.ll_userview_root), R.id.tv_name).contains("user100009"));
    }

    @Test
    public void chatLinesGoToTheRoomAndOthersLinesShowInTheHistory() throws Exception {
        StubConnServer conn = StubConnServer.get();
        RoomTests.waitFor("in the room", () -> conn.events.contains("subscribe 9001") && conn.events.contains("request 100001 c.sjr"));
        view(R.id.btn_chat).performClick();
        EditText input = (EditText) view(R.id.edittext_chat);
        // A whitespace-only line is not sent and stays in the input.
        input.setText("   ");
        view(R.id.btn_send).performClick();
        assertEquals("   ", input.getText().toString());
        input.setText("Hello from one");
        view(R.id.btn_send).performClick();
        RoomTests.waitFor("line sent", () -> conn.events.contains("request 100001 c.ch"));
        // Exactly one chat request arrived, so the blank attempt sent nothing.
        assertEquals(1, Collections.frequency(conn.events, "request 100001 c.ch"));

        // Another user's line appears in the history as the nickname, a colon and the text.
        RoomRequests.chat(conn, 100009, "9001", "Hi from nine");
        RoomTests.waitFor("other's line in the history", () -> texts(view(R.id.chat_history), R.id.txt_chat_content).contains("user100009: Hi from nine"));
    }

    @Test
    public void aPushedOrderOpensTheOrderDialogForThatOrder() throws Exception {
        StubConnServer conn = StubConnServer.get();
        // Also waits for the connection to be verified, because the push is addressed to the user.
        RoomTests.waitFor("in the room", () -> conn.events.contains("verified 100001") && conn.events.contains("request 100001 c.sjr"));
        String orderId = null;
        // Takes an order with order_show_status 1 from the backend's orders for the user; when
        // several match, the last one wins, and orderId stays null if none do.
        for (JsonObject o : OrderRoutes.orders(100001)) {
            if (o.get("order_show_status").getAsInt() == 1) {
                orderId = o.get("order_id").getAsString();
            }
        }
        // A push with event s.m for room 9001 carrying one spf.order message for that order id.
        conn.pushToUser(100001, "{\"b\":{\"ev\":\"s.m\"},\"liveid\":\"9001\",\"ms\":[{\"tp\":\"spf.order\",\"order_id\":\"" + orderId + "\"}]}");
        RoomTests.waitFor("order dialog", () -> ShadowDialog.getLatestDialog() instanceof PlaceorderDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The order dialog must show the goods name of that order.
        assertTrue(textShown(dialog.getWindow().getDecorView(), "Green Tea"));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text exactly.
     */
    private static boolean textShown(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (textShown(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void buyingFromTheGoodsListOpensTheOrderDialog() throws Exception {
        // A count of 20 shows the goods data has loaded before the list is opened.
        RoomTests.waitFor("goods count", () -> "20".equals(((TextView) view(R.id.tv_goods_num)).getText().toString()));
        view(R.id.iv_goods).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof RoomGoodsListDialog);
        List<View> buy = new ArrayList<>();
        RoomTests.waitFor("goods rows", () -> {
            buy.clear();
            RoomTests.collect(list.getWindow().getDecorView(), R.id.btn_buy, buy);
            return !buy.isEmpty();
        });
        // Buying from the first row must open the order dialog and close the list.
        buy.get(0).performClick();
        RoomTests.waitFor("order dialog", () -> ShadowDialog.getLatestDialog() instanceof PlaceorderDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!list.isShowing());
    }

    @Test
    public void shareHandsTheRoomsShareInfoToTheSharePlatform() throws Exception {
        // A count other than "0" shows the room data, share info included, has loaded.
        RoomTests.waitFor("room loaded", () -> !"0".equals(((TextView) view(R.id.tv_goods_num)).getText().toString()));
        // The share button is clicked again on each poll until ShareAction records a share.
        RoomTests.waitFor("share sent", () -> {
            view(R.id.btn_share).performClick();
            return ShareAction.lastShared() != null;
        });
        assertEquals("Tea Garden is live now", ShareAction.lastShared().getMin().getTitle());
        // The share path carries the live id, the seller id and the sharing user's uid.
        assertEquals("pages/live/live?live_id=9001&seller_id=2101&share_uid=100001", ShareAction.lastShared().getMin().getPath());
    }

    @Test
    public void contactOpensAPrivateConversationWithTheSeller() {
        // The conversation is checked right after the click with no wait; it must be private with
        // seller 2101 and titled with the anchor's name.
        view(R.id.btn_contact_shop).performClick();
        Conversation conversation = RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "2101");
        assertNotNull(conversation);
        assertEquals("Tea Garden Owner", conversation.getConversationTitle());
    }
}
