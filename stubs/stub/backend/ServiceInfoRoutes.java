/* Part of the stub backend (see StubBackend): BASE_SERVICEINFO, the server map (urlKey -> URL, switches) the app refreshes. */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Serves the same map as the app's asset public_host.json (path: property stub.serviceinfo.file),
 * with its md5. A client that sends the current md5 gets only the md5 back (nothing changed).
 * Tests change the map with {@link #putServer} / {@link #putSwitch}; each change makes a new md5.
 */
public final class ServiceInfoRoutes {

    public static final String KEY = "BASE_SERVICEINFO";

    private static JsonObject map;
    private static int answered;

    private ServiceInfoRoutes() {
    }

    static void register(StubBackend backend) {
        synchronized (ServiceInfoRoutes.class) {
            if (map == null) {
                reset();
            }
        }
        backend.route(KEY, ServiceInfoRoutes::answer);
    }

    private static synchronized Object answer(Req req) {
        answered++;
        Map<String, Object> answer = StubBackend.ok();
        String md5 = map.get("md5").getAsString();
        answer.put("md5", md5);
        if (!md5.equals(req.param("md5"))) {
            answer.put("logid", map.get("logid"));
            answer.put("switch", map.get("switch"));
            answer.put("server", map.get("server"));
        }
        return answer;
    }

    /** How many requests this route has answered. */
    public static synchronized int answered() {
        return answered;
    }

    /** Back to the asset's map. */
    public static synchronized void reset() {
        String file = System.getProperty("stub.serviceinfo.file", "src/main/assets/public_host.json");
        try {
            map = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** Sets (adds or replaces) the URL of a urlKey. */
    public static synchronized void putServer(String key, String url) {
        JsonObject entry = find(map.getAsJsonArray("server"), "key", key);
        entry.addProperty("url", url);
        rehash();
    }

    /** Sets (adds or replaces) a switch. */
    public static synchronized void putSwitch(String name, int defaultValue, int switchValue) {
        JsonObject entry = find(map.getAsJsonArray("switch"), "name", name);
        entry.addProperty("default", defaultValue);
        entry.addProperty("switch", switchValue);
        rehash();
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty(field, value);
        list.add(entry);
        return entry;
    }

    private static void rehash() {
        JsonObject content = new JsonObject();
        content.add("switch", map.get("switch"));
        content.add("server", map.get("server"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            map.addProperty("md5", String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
