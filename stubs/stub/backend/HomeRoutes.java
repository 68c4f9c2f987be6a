/*
 * Part of the stub backend (see StubBackend): the home feed (LIVE_HOMEPAGE, LIVE_SHOP_LIST, LIVE_FOLLOW), the follows
 * each user keeps (RELATION_USER_SHOP_*), the home pop-up (DIALOG_HOMEPAGE) and the catalog file stubs/data/catalog.json
 * (shops, goods, lives, banners, categories, dialogs; its "about" key says what each key holds) that other route classes
 * read through catalog(), shop(), goods() and liveModel().
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the home feed, shop lists, follow routes and home pop-up from the catalog JSON, which
 * catalog() parses on first use and then caches for the life of the class. Follows live only in
 * memory as one insertion-ordered, synchronized set per uid, and register replaces the whole map,
 * so each registration starts with no follows. Every list route builds its cards through cards()
 * and card(), which skip unknown shop ids. Each card's fans_num is the catalog count plus the
 * number of uids whose set holds that shop. Follow lists come out newest first: the set is copied
 * under its own lock, then reversed.
 */
public final class HomeRoutes {

    /** Where the catalog is read from: system property stub.catalog, else stubs/data/catalog.json under the working directory. */
    public static final String CATALOG_FILE = System.getProperty("stub.catalog", "stubs/data/catalog.json");

    private static JsonObject catalog;
    /** uid -> ids of the shops it follows, oldest follow first; fresh for every server started. */
    private static Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();

    private HomeRoutes() {
    }

    /** The catalog file, read once. */
    public static synchronized JsonObject catalog() {
        if (catalog == null) {
            try (Reader reader = Files.newBufferedReader(new File(CATALOG_FILE).toPath(), StandardCharsets.UTF_8)) {
                catalog = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("stub catalog " + new File(CATALOG_FILE).getAbsolutePath(), e);
            }
        }
        return catalog;
    }

    /** The catalog entry of a shop, or null. */
    public static JsonObject shop(long shopId) {
        return find("shops", "shop_id", shopId);
    }

    /** The catalog entry of a goods item, or null. */
    public static JsonObject goods(long goodsId) {
        return find("goods", "goods_id", goodsId);
    }

    private static JsonObject find(String list, String key, long id) {
        for (JsonElement e : catalog().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ids of the shops uid follows, oldest first. */
    public static Set<Integer> follows(int uid) {
        return follows.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** A shop as the app's ShopInfoBean: its fans count includes this server's followers, is_fans tells whether uid is one. */
    public static JsonObject shopInfo(JsonObject shop, int uid) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"shop_id", "shop_name", "shop_url", "shop_desc", "cat_name", "thirty_days_sales_volume", "is_living", "live_id"}) {
            info.add(key, shop.get(key));
        }
        int shopId = shop.get("shop_id").getAsInt();
        int followers = 0;
        for (Set<Integer> shops : follows.values()) {
            followers += shops.contains(shopId) ? 1 : 0;
        }
        info.addProperty("fans_num", shop.get("fans_num").getAsInt() + followers);
        info.addProperty("is_fans", uid != 0 && follows(uid).contains(shopId) ? 1 : 0);
        return info;
    }

    /** A live room as the app's LiveModel (creator = the shop's owner), or null. */
    public static JsonObject liveModel(String liveId) {
        for (JsonElement e : catalog().getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject().deepCopy();
            if (live.get("id").getAsString().equals(liveId)) {
                live.add("creator", shop(live.get("shop_id").getAsLong()).get("owner"));
                return live;
            }
        }
        return null;
    }

    /** One card of the home lists (LivesBean): a live card for a living shop, else a shop card. */
    static JsonObject card(JsonObject shop, int uid) {
        JsonObject card = new JsonObject();
        JsonObject live = shop.get("is_living").getAsInt() == 1 ? liveModel(shop.get("live_id").getAsString()) : null;
        card.addProperty("type", live != null ? "live" : "shop");
        card.add("live_info", live);
        card.add("shop_info", shopInfo(shop, uid));
        JsonObject extra = new JsonObject();
        extra.add("sales_mon", shop.get("sales_mon"));
        card.add("buz_extra", extra);
        return card;
    }

    private static JsonArray cards(Iterable<? extends Number> shopIds, int uid) {
        JsonArray cards = new JsonArray();
        for (Number id : shopIds) {
            JsonObject shop = shop(id.longValue());
            if (shop != null) {
                cards.add(card(shop, uid));
            }
        }
        return cards;
    }

    private static List<Integer> ids(JsonArray array) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    private static JsonObject category(String tabKey) {
        for (JsonElement e : catalog().getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("tab_key").getAsString().equals(tabKey)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<Integer> followedNewestFirst(int uid) {
        List<Integer> ids;
        synchronized (follows(uid)) {
            ids = new ArrayList<>(follows(uid));
        }
        java.util.Collections.reverse(ids);
        return ids;
    }

    static void register(StubBackend b) {
        follows = new ConcurrentHashMap<>();

        b.route("LIVE_HOMEPAGE", req -> {
            JsonArray content = new JsonArray();
            JsonObject banners = new JsonObject();
            banners.addProperty("node_type", "banner");
            banners.add("banners", catalog().get("banners"));
            content.add(banners);
            for (JsonElement e : catalog().getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonObject node = new JsonObject();
                node.addProperty("node_type", "live");
                node.add("title", category.get("title"));
                node.add("tab_key", category.get("tab_key"));
                node.add("lives", cards(ids(category.getAsJsonArray("shop_ids")), req.uid()));
                content.add(node);
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("content", content);
            return answer;
        });

        b.route("LIVE_SHOP_LIST", req -> {
            JsonObject category = category(String.valueOf(req.param("tab_key")));
            Map<String, Object> answer = StubBackend.ok();
            answer.put("live_shops", category == null ? new JsonArray() : cards(ids(category.getAsJsonArray("shop_ids")), req.uid()));
            return answer;
        });

        b.route("LIVE_FOLLOW", req -> {
            int uid = req.uid();
            if (uid == 0) {
                return StubBackend.error(604, "login required");
            }
            JsonObject node = new JsonObject();
            node.addProperty("node_type", "live");
            node.addProperty("title", "Shops you follow");
            node.add("lives", cards(followedNewestFirst(uid), uid));
            JsonArray content = new JsonArray();
            content.add(node);
            Map<String, Object> answer = StubBackend.ok();
            answer.put("content", content);
            return answer;
        });

        b.route("RELATION_USER_SHOP_FOLLOW_LIST", req -> {
            int uid = req.uid();
            if (uid == 0) {
                return StubBackend.error(604, "login required");
            }
            List<Integer> ids = followedNewestFirst(uid);
            int offset = Math.max(0, req.intParam("offset", 0));
            int limit = Math.max(0, req.intParam("limit", 10));
            JsonArray shops = new JsonArray();
            for (Integer id : ids.subList(Math.min(offset, ids.size()), Math.min(offset + limit, ids.size()))) {
                JsonObject shop = shop(id);
                JsonObject row = new JsonObject();
                row.add("fans_num", shopInfo(shop, uid).get("fans_num"));
                JsonObject ref = new JsonObject();
                ref.addProperty("shop_id", id);
                row.add("shop", ref);
                row.add("userinfo", shop.get("owner"));
                shops.add(row);
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("total", ids.size());
            answer.put("shops", shops);
            return answer;
        });

        b.route("RELATION_USER_SHOP_SEARCH", req -> {
            int uid = req.uid();
            if (uid == 0) {
                return StubBackend.error(604, "login required");
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("following", follows(uid).contains(req.intParam("shop_id", 0)) ? 1 : 0);
            return answer;
        });

        b.route("RELATION_USER_SHOP_FOLLOW", req -> {
            int uid = req.uid();
            if (uid == 0) {
                return StubBackend.error(604, "login required");
            }
            int shopId = req.intParam("shop_id", 0);
            if (shop(shopId) == null) {
                return StubBackend.error(404, "no shop " + shopId);
            }
            String event = req.param("event");
            if ("follow".equals(event)) {
                follows(uid).add(shopId);
            } else if ("unfollow".equals(event)) {
                follows(uid).remove(shopId);
            } else {
                return StubBackend.error(400, "event must be follow or unfollow");
            }
            return StubBackend.ok();
        });

        // The app asks for this after a login so the server brings the user's follows up to date; they are kept here already.
        b.route("RELATION_USER_SHOP_FOLLOW_UPDATE", req -> StubBackend.ok());

        b.route("DIALOG_HOMEPAGE", req -> {
            JsonElement dialog = catalog().getAsJsonObject("home_dialogs").get(String.valueOf(req.uid()));
            Map<String, Object> answer = StubBackend.ok();
            answer.put("pop", dialog != null);
            if (dialog != null) {
                answer.put("dialog_url", dialog.getAsJsonObject().get("dialog_url").getAsString());
                answer.put("type", dialog.getAsJsonObject().get("type").getAsInt());
            }
            return answer;
        });
    }
}
