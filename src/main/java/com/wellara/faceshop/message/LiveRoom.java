/*
 * Tracks the single live room the user is in and sends its enter, leave and in-room command
 * messages over the user connection. enter registers a reconnect listener, points
 * MessageDispatcher at the room, sends the join message and subscribes to broadcasts, then makes
 * the room current; leave acts on that current room. Every message gets a key of the form
 * roomId#from#platform$suffix and the room id written into liveid. A login event on the connection
 * re-sends the join while the current room is still joined, and sendRequest refuses commands when
 * no room is joined.
 */
package com.wellara.faceshop.message;

import android.support.annotation.NonNull;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.library.util.StringUtils;
import com.wellara.faceshop.connection.ConnectionCommands;
import com.wellara.faceshop.connection.broadcast.BroadcastManager;
import com.wellara.faceshop.connection.core.ConnectionListener;
import com.wellara.faceshop.connection.core.handler.login.UaLoginSuccessEvent;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.userconnection.SendResult;
import com.wellara.faceshop.connection.userconnection.UaManager;
import com.wellara.faceshop.connection.userconnection.UaMessage;
import com.wellara.faceshop.connection.userconnection.UserConnection;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.network.http.DefaultSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveRoom {
    /**
     * Last room passed through enter; leave does not clear it, so joined decides whether it is
     * still active.
     */
    private static LiveRoom currentRoom;

    public final String roomId;
    public final String from;
    public final int platform;
    public final boolean secure;
    /**
     * Set by join and cleared by doLeave; sendRequest and onReconnected read it to decide whether
     * the room is active.
     */
    private volatile boolean joined = false;

    private LiveRoom(String roomId, String from, int platform, boolean secure) {
        this.roomId = roomId;
        this.from = from;
        this.platform = platform;
        this.secure = secure;
    }

    private String buildKey(String msg) {
        // For room 123, from home, platform 1 and msg ENTER_ROOM this yields
        // 123#home#1$ENTER_ROOM; cancelEnter relies on getting that same key again.
        return roomId + "#" + from + "#" + platform + "$" + msg;
    }

    private String enterRoomKey() {
        return buildKey("ENTER_ROOM");
    }

    private JSONObject putLiveId(JSONObject json) {
        try {
            // A JSONException is swallowed, so the body is returned even if liveid could not be
            // set.
            json.put(MessageConstants.KEY_LIVE_ID, roomId);
        } catch (JSONException e) {
//          ignored
        }
        return json;
    }


    private static LiveRoom getCurrent() {
        return currentRoom;
    }

    /**
     * The dispatcher switches to the new room before the join is sent, and currentRoom is assigned
     * last, replacing any earlier room.
     */
    public static LiveRoom enter(String roomId, String from, int platform, boolean secure) {
        registerListener();
        MessageDispatcher.getInstance().subscribe(roomId);
        LiveRoom liveRoom = new LiveRoom(roomId, from, platform, secure);
        liveRoom.join();
        currentRoom = liveRoom;

        return liveRoom;
    }

    private void join() {
        joined = true;
        sendEnter();
        BroadcastManager.subscribe(roomId, platform);
    }

    private void sendEnter() {
        JSONObject body = buildEnterBody(secure);
        // The trailing true is passed only for the enter message; cancelEnter later calls
        // UaMessage.disableRetry with this same key.
        UaManager.sendMessage(enterRoomKey(), ConnectionCommands.ENTER_ROOM, putLiveId(body),
                true).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult result) {

                    }
                });
    }

    @NonNull private JSONObject buildEnterBody(boolean secure) {
        JSONObject rt = new JSONObject();
        try {
            if (secure) {
                // The secure flag picks c.sjr over c.jr for the ev field inside b.
                rt.put("b", buildEventJson("", MessageConstants.ChatCommands.SECURE_JOIN_ROOM));
            } else {
                rt.put("b", buildEventJson("", MessageConstants.ChatCommands.JOIN_ROOM));
            }
            // rid and liveid both carry roomId; putLiveId later writes liveid again with the same
            // value.
            rt.put("rid", roomId);
            rt.put("liveid", roomId);
            rt.put("from", from);
            rt.put("logid", ServiceInfoManager.getInstance().getLogId());
        } catch (JSONException e) {
//            ignored
        }
        return rt;
    }

    public static void leave(boolean secure) {
        LiveRoom room = currentRoom;
        if (room != null) {
            room.doLeave(secure);
        }
    }

    private void doLeave(boolean secure) {
        // joined is cleared first so sendRequest and onReconnected stop treating this room as
        // active before the leave goes out.
        joined = false;
        BroadcastManager.unsubscribe();
        // Stops any further retry of the enter message under its key before the leave is sent.
        cancelEnter();
        sendLeave(secure);
    }

    private void sendLeave(boolean secure) {
        JSONObject body = buildLeaveBody(secure);
        UaManager.sendMessage(buildKey("leave_room"), ConnectionCommands.LEAVE_ROOM, putLiveId(body))
                .subscribe(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {

                    }
                });
    }

    private void cancelEnter() {
      UaMessage.disableRetry(enterRoomKey());
    }

    @NonNull private JSONObject buildLeaveBody(boolean secure) {
        JSONObject rt = new JSONObject();
        try {
            if (secure) {
                rt.put("b", buildEventJson("", MessageConstants.ChatCommands.SECURE_LEAVE_ROOM));
            } else {
                rt.put("b", buildEventJson("", MessageConstants.ChatCommands.LEAVE_ROOM));
            }
        } catch (JSONException e) {
//            ignored
        }
        return rt;
    }

  public static void send(UInt16 commandId, JSONObject body) {
    sendRequest(commandId, body).subscribe(new DefaultSubscriber<>("ua 消息处理"));
  }

  public static Observable<SendResult> sendRequest(UInt16 commandId, JSONObject body) {
    LiveRoom liveRoom = getCurrent();
    // Without a joined room nothing is sent and a ready SendResult("", 5, null) is returned
    // instead.
    if (liveRoom != null && liveRoom.joined) {
      // Each command id gets its own key, e.g. id value 10 in room 123 gives 123#home#1$CMD->10.
      return UaManager.sendMessage(liveRoom.buildKey("CMD->" + commandId.getValue()), commandId, liveRoom.putLiveId(body));
    }
    return Observable.just(new SendResult("", 5, null));
  }

  private static final ConnectionListener connectionListener = new ConnectionListener.ConnectionListenerAdapter(){
    @Override
    public void onEvent(Object obj) {
      super.onEvent(obj);
      if (obj instanceof UaLoginSuccessEvent) {
        onReconnected();
      }
    }
  };

    private static void registerListener() {
        UserConnection userConnection = UaManager.currentConnection();
        if (userConnection != null) {
            // Removing first keeps repeated enter calls on the same connection from adding the
            // listener twice.
            userConnection.removeListener(connectionListener);
            userConnection.addListener(connectionListener);
        }
    }


    private static void onReconnected() {
        LiveRoom roomm = getCurrent();
        boolean inRoom = roomm != null && roomm.joined;
        if (!inRoom) {
            return;
        }
        Logger.log(true, "用户在房间里，用户链接重连成功，重新发送进入房间消息", new Object[0]);
        // join re-sends enter and re-subscribes to broadcasts without creating a new room or
        // changing the dispatcher subscription.
        roomm.join();
    }

    public static JSONObject buildEventJson(String id, String eventType) {
        JSONObject json = new JSONObject();
        try {
            // A null or empty id is omitted; the room messages built here always pass an empty id.
            if (!StringUtils.isEmpty(id)) {
                json.put("id", id);
            }
            json.put("ev", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
