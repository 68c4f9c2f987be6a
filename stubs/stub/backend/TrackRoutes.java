/* Part of the stub backend (see StubBackend): the track-log upload (urlKey TRACK_LOG_UPLOAD); keeps every record received. */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackRoutes {

    /** Every record received, in order; each has the upload's "common" fields added under "common". */
    public static final List<JsonObject> RECEIVED = new CopyOnWriteArrayList<>();

    private TrackRoutes() {
    }

    static void register(StubBackend b) {
        b.route("TRACK_LOG_UPLOAD", req -> {
            JsonObject body = req.json();
            JsonArray logs = body.has("logs") && body.get("logs").isJsonArray() ? body.getAsJsonArray("logs") : null;
            if (logs == null) {
                return StubBackend.error(400, "no logs");
            }
            for (JsonElement log : logs) {
                JsonObject record = log.getAsJsonObject().deepCopy();
                if (body.has("common")) {
                    record.add("common", body.get("common"));
                }
                RECEIVED.add(record);
            }
            Map<String, Object> ok = StubBackend.ok();
            ok.put("count", logs.size());
            return ok;
        });
    }
}
