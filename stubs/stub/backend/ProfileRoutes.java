/*
 * Part of the stub backend (see StubBackend): user profiles (USER_INFO_GET, USER_INFO_UPDATE), each user's consignee
 * addresses (ECOMMERCE_ADDRESS_GET, _ADD, _UPDATE, _DELETE) and image uploads: IMAGE_UPLOAD stores the posted file
 * bytes in the upload folder (system property stub.uploads, else a temporary folder) and answers the url
 * IMAGE_FILE?name=... serves it from. Profiles are made by LoginRoutes when an account first logs in.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All profiles and addresses live in static maps, so they last only as long as the process and are
 * shared by every backend that calls register.
 */
public final class ProfileRoutes {

    /**
     * One counter serves every user, so address ids are unique across users; the first address
     * added gets 1, the next one (from any user) gets 2.
     */
    private static final AtomicInteger NEXT_ADDRESS_ID = new AtomicInteger(1);
    /** uid -> user (id, nick, portrait, gender) */
    private static final Map<Integer, JsonObject> USERS = new ConcurrentHashMap<>();
    /** uid -> addresses (address_id, user_id, province, city, consignee, mobile, address), oldest first */
    private static final Map<Integer, List<JsonObject>> ADDRESSES = new ConcurrentHashMap<>();
    /**
     * Set once by uploadDir() under the class lock; until the first upload or image request it is
     * null.
     */
    private static File uploadDir;

    private ProfileRoutes() {
    }

    /** Makes the profile of a new account; an existing one is kept. */
    public static void createUser(int uid, String nick) {
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nick", nick);
        user.addProperty("portrait", "");
        user.addProperty("gender", 0);
        // LoginRoutes calls this on every login, so putIfAbsent keeps a returning user's edited
        // nick, portrait and gender, and the new object is simply dropped.
        USERS.putIfAbsent(uid, user);
    }

    /** The stored profile of a user, or null. */
    public static JsonObject user(int uid) {
        return USERS.get(uid);
    }

    /** The addresses of a user, oldest first; callers lock on the list. */
    public static List<JsonObject> addresses(int uid) {
        // computeIfAbsent hands out the same list for a uid every time, so callers that lock it
        // all lock one object. A read also creates an empty list; uid 0 gets one too.
        return ADDRESSES.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    static void register(StubBackend b) {
        b.route("USER_INFO_GET", req -> {
            int id = req.intParam("id", 0);
            // A stored profile wins over a catalog seller with the same id. For a seller, the
            // catalog's own owner object is answered, not a copy.
            JsonObject user = USERS.containsKey(id) ? USERS.get(id) : shopOwner(id);
            if (user == null) {
                return StubBackend.error(404, "no user " + req.param("id"));
            }
            return withUser(user);
        });

        b.route("USER_INFO_UPDATE", req -> {
            JsonObject user = USERS.get(req.uid());
            if (user == null) {
                return StubBackend.error(604, "login required");
            }
            String nick = req.param("nick");
            // A blank nick is rejected before anything is written, so a failed update leaves the
            // profile as it was; an absent nick keeps the old one.
            if (nick != null && nick.trim().isEmpty()) {
                return StubBackend.error(400, "nickname must not be empty");
            }
            // Writes and the copy happen under one lock, so concurrent updates cannot interleave.
            // The deep copy keeps the answer from changing when a later update edits the stored
            // object.
            synchronized (user) {
                if (nick != null) {
                    user.addProperty("nick", nick);
                }
                if (req.param("portrait") != null) {
                    user.addProperty("portrait", req.param("portrait"));
                }
                // The current gender is the default, so a request without gender keeps it.
                user.addProperty("gender", req.intParam("gender", user.get("gender").getAsInt()));
                return withUser(user.deepCopy());
            }
        });

        b.route("ECOMMERCE_ADDRESS_GET", req -> {
            if (req.uid() == 0) {
                return StubBackend.error(604, "login required");
            }
            List<JsonObject> list = addresses(req.uid());
            Map<String, Object> info = new java.util.LinkedHashMap<>();
            synchronized (list) {
                // The list is copied so later adds and deletes cannot disturb the answer, but the
                // address objects inside are the stored ones.
                info.put("list", new ArrayList<>(list));
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", info);
            return answer;
        });

        b.route("ECOMMERCE_ADDRESS_ADD", req -> {
            if (req.uid() == 0) {
                return StubBackend.error(604, "login required");
            }
            // Validation runs before an id is taken, so a rejected add uses up no address id.
            String error = addressError(req);
            if (error != null) {
                return StubBackend.error(400, error);
            }
            JsonObject address = new JsonObject();
            address.addProperty("address_id", NEXT_ADDRESS_ID.getAndIncrement());
            address.addProperty("user_id", req.uid());
            fill(address, req);
            List<JsonObject> list = addresses(req.uid());
            synchronized (list) {
                list.add(address);
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", address);
            return answer;
        });

        b.route("ECOMMERCE_ADDRESS_UPDATE", req -> {
            // find searches only the caller's own list, so an id owned by another user answers
            // 404. Without a login, uid 0 has an empty list and also gets 404.
            JsonObject address = find(req);
            if (address == null) {
                return StubBackend.error(404, "no address " + req.param("address_id"));
            }
            // The lookup comes first, so an unknown id gives 404 even when the fields are also
            // invalid.
            String error = addressError(req);
            if (error != null) {
                return StubBackend.error(400, error);
            }
            // All five fields are overwritten; a province or city left out of the request becomes
            // 0.
            fill(address, req);
            return StubBackend.ok();
        });

        b.route("ECOMMERCE_ADDRESS_DELETE", req -> {
            JsonObject address = find(req);
            if (address == null) {
                return StubBackend.error(404, "no address " + req.param("address_id"));
            }
            List<JsonObject> list = addresses(req.uid());
            synchronized (list) {
                list.remove(address);
            }
            return StubBackend.ok();
        });

        b.route("IMAGE_UPLOAD", req -> {
            if (req.body.length == 0) {
                return StubBackend.error(400, "empty file");
            }
            // The name is random hex plus .jpg whatever the posted bytes are, so the stored files
            // never collide.
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            Files.write(new File(uploadDir(), name).toPath(), req.body);
            Map<String, Object> answer = StubBackend.ok();
            // The url points at this backend's own port on 127.0.0.1.
            answer.put("url", "http://127.0.0.1:" + b.port() + "/IMAGE_FILE?name=" + name);
            return answer;
        });

        b.route("IMAGE_FILE", req -> {
            String name = String.valueOf(req.param("name"));
            File file = new File(uploadDir(), name);
            // Only names of the form IMAGE_UPLOAD makes (hex digits then .jpg) are served;
            // anything with other characters, such as a slash, answers 404.
            if (!name.matches("[0-9a-f]+\\.jpg") || !file.isFile()) {
                return StubBackend.error(404, "no image " + name);
            }
            // Answers the raw file bytes rather than a JSON map.
            return Files.readAllBytes(file.toPath());
        });
    }

    /** A seller of the catalog: the owner of the shop with this id (goods name their shop as seller), or the owner with this uid. */
    private static JsonObject shopOwner(int id) {
        // Shops are scanned in catalog order and the first match wins; in each shop its shop_id is
        // compared before its owner's id.
        for (com.google.gson.JsonElement e : HomeRoutes.catalog().getAsJsonArray("shops")) {
            JsonObject owner = e.getAsJsonObject().getAsJsonObject("owner");
            if (e.getAsJsonObject().get("shop_id").getAsInt() == id || owner.get("id").getAsInt() == id) {
                return owner;
            }
        }
        return null;
    }

    private static Map<String, Object> withUser(JsonObject user) {
        Map<String, Object> answer = StubBackend.ok();
        answer.put("user", user);
        return answer;
    }

    /** The caller's address named by address_id, or null. */
    private static JsonObject find(Req req) {
        int id = req.intParam("address_id", 0);
        List<JsonObject> list = addresses(req.uid());
        synchronized (list) {
            for (JsonObject a : list) {
                // Addresses are compared by their stored address_id; an absent or zero address_id
                // matches none, since ids start at 1.
                if (a.get("address_id").getAsInt() == id) {
                    return a;
                }
            }
        }
        return null;
    }

    private static String addressError(Req req) {
        for (String key : new String[]{"consignee", "mobile", "address"}) {
            String v = req.param(key);
            if (v == null || v.trim().isEmpty()) {
                return key + " must not be empty";
            }
        }
        return null;
    }

    private static void fill(JsonObject address, Req req) {
        synchronized (address) {
            address.addProperty("province", req.intParam("province", 0));
            address.addProperty("city", req.intParam("city", 0));
            address.addProperty("consignee", req.param("consignee"));
            address.addProperty("mobile", req.param("mobile"));
            address.addProperty("address", req.param("address"));
        }
    }

    /**
     * Synchronized so that concurrent first uploads share one folder. A temporary folder is made
     * once per process when stub.uploads is not set.
     */
    private static synchronized File uploadDir() throws IOException {
        if (uploadDir == null) {
            String dir = System.getProperty("stub.uploads");
            uploadDir = dir != null ? new File(dir) : Files.createTempDirectory("stub-uploads").toFile();
            // mkdirs creates a configured folder that does not exist yet; it does nothing for one
            // that does.
            uploadDir.mkdirs();
        }
        return uploadDir;
    }
}
