package stub.connection;

import com.google.gson.JsonObject;

/** Test access to the stub connection server: a room request of another user, as if it came on that user's connection. */
public final class RoomRequests {
    private RoomRequests() {
    }

    public static void enter(StubConnServer server, long uid, String liveId) {
        server.roomRequest(uid, "c.sjr", liveId, new JsonObject());
    }

    public static void chat(StubConnServer server, long uid, String liveId, String text) {
        JsonObject request = new JsonObject();
        request.addProperty("tp", "pub");
        request.addProperty("c", text);
        server.roomRequest(uid, "c.ch", liveId, request);
    }
}
