/*
 * Stand-in for the app's backend HTTP API (not served anywhere we can reach): a small JDK HttpServer on
 * 127.0.0.1 that routes each request by its urlKey path ("/" + URL_KEY, the address the host files map the key to)
 * and answers JSON computed from the request and the in-memory state the route classes keep.
 * Port: system property stub.backend.port, default 18080. Run: mvn -q exec:java (see README).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubBackend {

    public static final int DEFAULT_PORT = 18080;

    /** What a route answers: any object Gson can write (a Map, a JsonObject, a bean). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private static volatile StubBackend running;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** session -> uid of every login this server handed out. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
    }

    /** Starts a server on the port (0 for any free one); the last one started is {@link #get()}. */
    public static synchronized StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend(port);
        running = backend;
        Routes.registerAll(backend);
        backend.server.start();
        return backend;
    }

    public static StubBackend get() {
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
        }
    }

    public void route(String urlKey, Route route) {
        routes.put(urlKey, route);
    }

    /** An error answer in the app's envelope. */
    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("dm_error", code);
        map.put("error_msg", message);
        return map;
    }

    /** A success answer in the app's envelope; add the fields to it. */
    public static Map<String, Object> ok() {
        return error(0, "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.startsWith("/") ? path.substring(1) : path;
        Route route = routes.get(key);
        int status = 200;
        Object answer;
        try {
            Req req = new Req(this, exchange, readAll(exchange.getRequestBody()));
            answer = route == null ? null : route.handle(req);
            if (route == null) {
                status = 404;
                answer = error(404, "no route " + key);
            }
            System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
            e.printStackTrace();
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.backend.port", DEFAULT_PORT);
        start(port);
        System.out.println("[backend] listening on 127.0.0.1:" + port);
    }
}
