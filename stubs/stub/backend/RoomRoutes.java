/*
 * Part of the stub backend (see StubBackend): the live rooms. LIVE_INFOS answers a room of the catalog (HomeRoutes
 * liveModel(): lives with their stream_addr, creator = the shop's owner), LIVE_STAT its live status (catalog status,
 * changed by setLiveStatus), LIVE_USERS the viewers who entered it (viewerEntered/viewerLeft, told by the connection
 * server when a user enters or leaves the room), SHARE_INFO the share templates (placeholders as the app's space_*
 * strings), DIALOG_LIVE the shop's room pop-ups (catalog live_dialogs), USER_TOKEN_GET the logged-in user's IM token
 * (from the IM service stand-in, stub.im.ImServer) and MESSAGE_USER_INFO a user's IM profile.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.im.ImServer;

public final class RoomRoutes {

    /** liveId -> live status (1 on air, 0 ended) where changed from the catalog's. */
    private static final Map<String, Integer> STATUS = new ConcurrentHashMap<>();
    /** liveId -> viewers in the room (UserModel: id, nick, portrait) by uid, newest last. */
    private static final Map<String, Map<Integer, JsonObject>> VIEWERS = new ConcurrentHashMap<>();

    private RoomRoutes() {
    }

    /** A user entered the room: from now on among its viewers. */
    public static void viewerEntered(String liveId, int uid, String nick, String portrait) {
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nick", nick);
        user.addProperty("portrait", portrait);
        Map<Integer, JsonObject> viewers = viewers(liveId);
        synchronized (viewers) {
            viewers.remove(uid);
            viewers.put(uid, user);
        }
    }

    public static void viewerLeft(String liveId, int uid) {
        Map<Integer, JsonObject> viewers = viewers(liveId);
        synchronized (viewers) {
            viewers.remove(uid);
        }
    }

    /** The viewers in the room, newest first. */
    public static List<JsonObject> viewerList(String liveId) {
        Map<Integer, JsonObject> viewers = viewers(liveId);
        List<JsonObject> list;
        synchronized (viewers) {
            list = new ArrayList<>(viewers.values());
        }
        java.util.Collections.reverse(list);
        return list;
    }

    /** Sets the live status (1 on air, 0 ended). */
    public static void setLiveStatus(String liveId, int status) {
        STATUS.put(liveId, status);
    }

    /** The live status of a room: 0 for a room the catalog does not hold. */
    public static int liveStatus(String liveId) {
        Integer status = STATUS.get(liveId);
        if (status != null) {
            return status;
        }
        JsonObject live = HomeRoutes.liveModel(liveId);
        return live == null ? 0 : live.get("status").getAsInt();
    }

    /** Forgets viewers and status changes. */
    public static void reset() {
        STATUS.clear();
        VIEWERS.clear();
    }

    private static Map<Integer, JsonObject> viewers(String liveId) {
        return VIEWERS.computeIfAbsent(String.valueOf(liveId), k -> new LinkedHashMap<>());
    }

    static void register(StubBackend b) {
        b.route("LIVE_INFOS", req -> {
            JsonArray lives = new JsonArray();
            JsonObject live = HomeRoutes.liveModel(String.valueOf(req.param("id")));
            if (live != null) {
                live.addProperty("status", liveStatus(live.get("id").getAsString()));
                live.addProperty("online_users", live.get("online_users").getAsInt() + viewerList(live.get("id").getAsString()).size());
                lives.add(live);
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("lives", lives);
            return answer;
        });

        b.route("LIVE_STAT", req -> {
            Map<String, Object> answer = StubBackend.ok();
            answer.put("alive", liveStatus(String.valueOf(req.param("id"))));
            return answer;
        });

        b.route("LIVE_USERS", req -> {
            List<JsonObject> viewers = viewerList(String.valueOf(req.param("id")));
            int start = Math.max(0, req.intParam("start", 0));
            int count = Math.max(0, req.intParam("count", 20));
            JsonArray users = new JsonArray();
            for (JsonObject user : viewers.subList(Math.min(start, viewers.size()), Math.min(start + count, viewers.size()))) {
                users.add(user);
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("total", viewers.size());
            answer.put("users", users);
            return answer;
        });

        b.route("SHARE_INFO", req -> {
            String scene = req.param("scene");
            JsonObject normal = new JsonObject();
            normal.addProperty("type", "normal");
            if ("goods".equals(scene)) {
                normal.addProperty("title", "{goodsname} for only ¥{goodsprice}");
                normal.addProperty("content", "");
                normal.addProperty("icon", "{icon}");
                normal.addProperty("url", "pages/goods/goods?goods_id={goodsid}&share_uid={shareuid}");
            } else if ("live".equals(scene)) {
                normal.addProperty("title", "{shopname} is live now");
                normal.addProperty("content", "Live shopping at {shopname}");
                normal.addProperty("icon", "{icon}");
                normal.addProperty("url", "pages/live/live?live_id={liveid}&seller_id={sellid}&share_uid={shareuid}");
            } else {
                return StubBackend.error(400, "scene must be live or goods");
            }
            JsonArray list = new JsonArray();
            list.add(normal);
            Map<String, Object> answer = StubBackend.ok();
            answer.put("share_list", list);
            return answer;
        });

        b.route("DIALOG_LIVE", req -> {
            JsonElement dialogs = HomeRoutes.catalog().getAsJsonObject("live_dialogs").get(String.valueOf(req.param("shop_id")));
            Map<String, Object> answer = StubBackend.ok();
            if (dialogs != null) {
                answer.put("pop_event", dialogs.getAsJsonObject().get("pop_event"));
                answer.put("button_event", dialogs.getAsJsonObject().get("button_event"));
            }
            return answer;
        });

        b.route("USER_TOKEN_GET", req -> {
            int uid = req.uid();
            if (uid == 0) {
                return StubBackend.error(604, "login required");
            }
            JsonObject info = new JsonObject();
            info.addProperty("token", ImServer.get().tokenFor(String.valueOf(uid)));
            info.addProperty("user_id", String.valueOf(uid));
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", info);
            return answer;
        });

        b.route("MESSAGE_USER_INFO", req -> {
            JsonObject user = imUser(req.intParam("id", 0));
            if (user == null) {
                return StubBackend.error(404, "no user " + req.param("id"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", String.valueOf(user.get("id").getAsInt()));
            info.addProperty("nic", user.get("nick").getAsString());
            info.addProperty("ptr", user.get("portrait").getAsString());
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", info);
            return answer;
        });
    }

    /** A user the IM knows: a shop owner of the catalog or a viewer of a room. */
    private static JsonObject imUser(int uid) {
        for (JsonElement e : HomeRoutes.catalog().getAsJsonArray("shops")) {
            JsonObject owner = e.getAsJsonObject().getAsJsonObject("owner");
            if (owner.get("id").getAsInt() == uid) {
                return owner;
            }
        }
        for (String liveId : VIEWERS.keySet()) {
            for (JsonObject viewer : viewerList(liveId)) {
                if (viewer.get("id").getAsInt() == uid) {
                    return viewer;
                }
            }
        }
        return null;
    }
}
