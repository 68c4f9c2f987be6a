/* Part of the stub backend (see StubBackend): app services. BASE_APP_UPGRADE offers the release the stub holds when it is
 * newer than the caller's vn, and serves its package; UPLOAD_LOG_ADDRESS hands out upload addresses for log files and
 * LOG_FILE_STORE keeps what is sent there; BUGLY_CRASH_REPORT takes the crash SDK's reports. */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServicesRoutes {

    /** The release's package is served at APK_PATH + its announced md5 + "/faceshop.apk", a path made when it is offered. */
    public static final String APK_PATH = "APP_UPGRADE_APK/";

    /** The log files uploaded, by task (the log's name). */
    public static final Map<String, byte[]> STORED_LOGS = new ConcurrentHashMap<>();
    /** Crash reports received. */
    public static final AtomicInteger CRASH_REPORTS = new AtomicInteger();
    /** BASE_APP_UPGRADE requests answered. */
    public static final AtomicInteger UPGRADE_CHECKS = new AtomicInteger();

    private static final Map<String, Long> announced = new ConcurrentHashMap<>();
    private static volatile Release release;

    private ServicesRoutes() {
    }

    /** A release the stub offers: its version, package, the md5 it announces for it, its mode and its texts. */
    public static final class Release {
        public final String version;
        public final byte[] apk;
        public final String md5;
        public final int mode;
        public final String title;
        public final String desc;
        public final String confirm;
        public final String cancel;

        public Release(String version, byte[] apk, String md5, int mode, String title, String desc, String confirm, String cancel) {
            this.version = version;
            this.apk = apk;
            this.md5 = md5;
            this.mode = mode;
            this.title = title;
            this.desc = desc;
            this.confirm = confirm;
            this.cancel = cancel;
        }
    }

    /** The stub data: version 1.1.0, a made-up package and its true md5, offered with a prompt (mode 1). */
    public static Release defaultRelease() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            sb.append("faceshop 1.1.0 package line ").append(i).append('\n');
        }
        byte[] apk = sb.toString().getBytes(StandardCharsets.UTF_8);
        return new Release("1.1.0", apk, md5(apk), 1, "Faceshop 1.1.0", "页面更快，订单列表焕然一新。", "立即更新", "以后再说");
    }

    /** The release offered from now on; null for none. */
    public static void setRelease(Release r) {
        release = r;
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubBackend b) {
        release = defaultRelease();
        STORED_LOGS.clear();
        announced.clear();
        CRASH_REPORTS.set(0);
        UPGRADE_CHECKS.set(0);
        b.route("BASE_APP_UPGRADE", req -> {
            UPGRADE_CHECKS.incrementAndGet();
            Map<String, Object> ok = StubBackend.ok();
            Release r = release;
            if (r != null && compareVersions(r.version, req.param("vn")) > 0) {
                Map<String, Object> upgrade = new LinkedHashMap<>();
                upgrade.put("version", r.version);
                String apkKey = APK_PATH + r.md5 + "/faceshop.apk";
                b.route(apkKey, apk -> r.apk);
                upgrade.put("url", "http://127.0.0.1:" + b.port() + "/" + apkKey);
                upgrade.put("updatetitle", r.title);
                upgrade.put("desc", r.desc);
                upgrade.put("confirmdesc", r.confirm);
                upgrade.put("cancledesc", r.cancel);
                upgrade.put("md5", r.md5);
                upgrade.put("mode", r.mode);
                ok.put("upgrade", upgrade);
            }
            return ok;
        });
        b.route("UPLOAD_LOG_ADDRESS", req -> {
            String files = req.param("files");
            JsonElement parsed = files == null ? null : JsonParser.parseString(files);
            if (parsed == null || !parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                return StubBackend.error(400, "no files");
            }
            List<Object> addresses = new ArrayList<>();
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject file = e.getAsJsonObject();
                String task = file.has("task") ? file.get("task").getAsString() : "";
                if (task.isEmpty()) {
                    return StubBackend.error(400, "file without task");
                }
                announced.put(task, file.has("length") ? file.get("length").getAsLong() : -1L);
                String url = "http://127.0.0.1:" + b.port() + "/LOG_FILE_STORE?task=" + encode(task);
                Map<String, Object> address = new LinkedHashMap<>();
                address.put("method", "PUT");
                address.put("url", url);
                address.put("effect_url", url);
                address.put("headers", Collections.singletonMap("Content-Type", Collections.singletonList("text/plain")));
                address.put("form", new JsonObject());
                addresses.add(address);
            }
            Map<String, Object> ok = StubBackend.ok();
            ok.put("response", addresses);
            return ok;
        });
        b.route("LOG_FILE_STORE", req -> {
            String task = req.param("task");
            if ("GET".equals(req.method)) {
                byte[] stored = task == null ? null : STORED_LOGS.get(task);
                return stored == null ? StubBackend.error(404, "no such log") : stored;
            }
            Long length = task == null ? null : announced.remove(task);
            if (length == null) {
                return StubBackend.error(403, "no address was given for " + task);
            }
            if (length != req.body.length) {
                return StubBackend.error(400, "announced " + length + " bytes, got " + req.body.length);
            }
            STORED_LOGS.put(task, req.body);
            return StubBackend.ok();
        });
        b.route("BUGLY_CRASH_REPORT", req -> {
            CRASH_REPORTS.incrementAndGet();
            return StubBackend.ok();
        });
    }

    /** Dotted versions compared number by number; a missing part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("[^0-9]", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
