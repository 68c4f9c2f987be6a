/* Part of the stub backend (see StubBackend): one request, its parameters from the query, a form body or a JSON body. */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final StubBackend backend;
    public final String method;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange exchange;
    private JsonObject json;

    Req(StubBackend backend, HttpExchange exchange, byte[] body) {
        this.backend = backend;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.body = body;
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        }
    }

    private void parseForm(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                // not a form pair (a binary body sent as a form, e.g. the crash SDK's reports): skipped
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JSON body, or an empty object. */
    public JsonObject json() {
        return json != null ? json : new JsonObject();
    }

    /** The uid of the logged-in caller: the "uid" parameter when its "session" is one this server handed out to it, else 0. */
    public int uid() {
        String session = param("session");
        Integer uid = session == null ? null : backend.sessions.get(session);
        return uid != null && uid == intParam("uid", -1) ? uid : 0;
    }
}
