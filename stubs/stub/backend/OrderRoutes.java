/*
 * Part of the stub backend (see StubBackend): each user's orders, kept in memory with their status, shipping and
 * refund state. ECOMMERCE_ORDER_NEW makes an unpaid order from catalog goods (see HomeRoutes.goods()), PAYMENT_CREATE
 * answers the WeChat pay request fields for it (nobody pays here: WeChat Pay is not rebuilt), ECOMMERCE_ORDER_LIST /
 * _INFO_GET read, _UPDATE confirms receipt or changes an unpaid order's address, _REFUND_REASON lists reasons,
 * _REFUND / _REFUND_DETAIL / _REFUND_REVERT request, read and cancel an after-sale request. A user's first request
 * to a server just started seeds the orders stubs/data/orders.json holds for that uid.
 *
 * order_show_status: 1 unpaid, 2 paid (to ship), 3 shipped, 4 received, 5 closed, 6 after-sale requested.
 * refund_type (the after-sale kind the order's state allows): 1 refund (paid, not shipped), 2 exchange (shipped),
 * 3 customer service (received).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps each user's orders in memory as lists ordered newest first. orders() seeds a user's list
 * from the orders file on first use, and register clears every list. Routes that act on a single
 * order go through withOrder, which finds the caller's order and runs the action while holding
 * that user's list lock. Every status change goes through setStatus, which keeps the description,
 * refund_type, can_refund, pay_time and shipping fields in step with the status. Seeded orders
 * reach their saved status by stepping through 2 up to at most 4. view() returns a deep copy whose
 * pay and refund countdowns are computed at read time.
 */
public final class OrderRoutes {

    public static final String ORDERS_FILE = System.getProperty("stub.orders", "stubs/data/orders.json");
    /** Key the stub merchant signs pay requests with. */
    private static final String PAY_KEY = "stub-merchant-key";
    private static final String PARTNER_ID = "1000000001";
    private static final long PAY_WINDOW = 30 * 60;
    private static final long REFUND_WINDOW = 2 * 24 * 3600;
    private static final String[] STATUS_DESC = {"", "Unpaid", "To be shipped", "Shipped", "Received", "Closed", "After-sale"};
    private static final String[][] REASONS = {
            {},
            {"Ordered by mistake", "No longer needed", "Not shipped in time", "Other"},
            {"Wrong size", "Wrong colour", "Damaged on arrival", "Other"},
            {"Quality problem", "Not as described", "Missing parts", "Other"},
    };

    private static final AtomicLong NEXT_ID = new AtomicLong(700001);
    /** uid -> orders, newest first. */
    private static final Map<Integer, List<JsonObject>> ORDERS = new ConcurrentHashMap<>();

    private OrderRoutes() {
    }

    /** The orders of a user (seeded on first use), newest first; callers lock on the list. */
    public static List<JsonObject> orders(int uid) {
        return ORDERS.computeIfAbsent(uid, OrderRoutes::seed);
    }

    /** The user's order with that id, or null. */
    public static JsonObject order(int uid, String orderId) {
        List<JsonObject> list = orders(uid);
        synchronized (list) {
            for (JsonObject o : list) {
                if (o.get("order_id").getAsString().equals(orderId)) {
                    return o;
                }
            }
        }
        return null;
    }

    static void register(StubBackend b) {
        // Every server started begins from the data file again.
        ORDERS.clear();
        b.route("ECOMMERCE_ORDER_LIST", req -> {
            if (req.uid() == 0) {
                return StubBackend.error(604, "login required");
            }
            int size = Math.max(1, req.intParam("page_size", 20));
            int skip = (Math.max(1, req.intParam("page", 1)) - 1) * size;
            List<JsonObject> all = orders(req.uid());
            JsonArray list = new JsonArray();
            synchronized (all) {
                for (int i = skip; i < all.size() && list.size() < size; i++) {
                    list.add(view(all.get(i)));
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return answer(info);
        });

        b.route("ECOMMERCE_ORDER_INFO_GET", req -> withOrder(req, o -> answer(view(o))));
        b.route("ECOMMERCE_ORDER_REFUND_DETAIL", req -> withOrder(req, o -> answer(view(o))));

        b.route("ECOMMERCE_ORDER_NEW", req -> {
            if (req.uid() == 0) {
                return StubBackend.error(604, "login required");
            }
            JsonObject goods = HomeRoutes.goods(req.intParam("goods_id", 0));
            if (goods == null) {
                return StubBackend.error(404, "no goods " + req.param("goods_id"));
            }
            int num = req.intParam("num", 0);
            if (num < 1 || num > goods.get("goods_number").getAsInt()) {
                return StubBackend.error(400, "count must be 1.." + goods.get("goods_number").getAsInt());
            }
            String addressError = addressError(req);
            if (addressError != null) {
                return StubBackend.error(400, addressError);
            }
            JsonObject order = newOrder(goods, num);
            setAddress(order, req);
            List<JsonObject> list = orders(req.uid());
            synchronized (list) {
                list.add(0, order);
            }
            return answer(view(order));
        });

        b.route("ECOMMERCE_ORDER_UPDATE", req -> withOrder(req, o -> {
            if (req.param("order_status") != null || req.param("shipping_status") != null) {
                // Confirming receipt: shipping status 2 (received), order status 5 (finished).
                if (req.intParam("shipping_status", 0) != 2 || req.intParam("order_status", 0) != 5) {
                    return StubBackend.error(400, "unsupported status change");
                }
                if (o.get("order_show_status").getAsInt() != 3) {
                    return StubBackend.error(400, "order " + o.get("order_id").getAsString() + " is not shipped");
                }
                setStatus(o, 4);
                return answer(view(o));
            }
            if (o.get("order_show_status").getAsInt() != 1) {
                return StubBackend.error(400, "only an unpaid order's address can change");
            }
            String addressError = addressError(req);
            if (addressError != null) {
                return StubBackend.error(400, addressError);
            }
            setAddress(o, req);
            return answer(view(o));
        }));

        b.route("PAYMENT_CREATE", req -> withOrder(req, o -> {
            if (!"wechat".equals(req.param("manner"))) {
                return StubBackend.error(400, "unsupported manner " + req.param("manner"));
            }
            if (o.get("order_show_status").getAsInt() != 1) {
                return StubBackend.error(400, "order " + o.get("order_id").getAsString() + " is not waiting for payment");
            }
            Map<String, Object> answer = StubBackend.ok();
            String prepayId = "wx" + md5(o.get("order_id").getAsString() + PAY_KEY).substring(0, 24);
            String nonce = md5(prepayId + System.nanoTime()).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            answer.put("partnerid", PARTNER_ID);
            answer.put("prepayid", prepayId);
            answer.put("noncestr", nonce);
            answer.put("timestamp", timestamp);
            answer.put("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID + "&prepayid=" + prepayId
                    + "&timestamp=" + timestamp + "&key=" + PAY_KEY).toUpperCase());
            o.addProperty("prepay_id", prepayId);
            return answer;
        }));

        b.route("ECOMMERCE_ORDER_REFUND_REASON", req -> {
            int type = req.intParam("reason_type", 0);
            if (type < 1 || type >= REASONS.length) {
                return StubBackend.error(400, "reason_type must be 1, 2 or 3");
            }
            JsonArray reasons = new JsonArray();
            for (String r : REASONS[type]) {
                reasons.add(r);
            }
            JsonObject info = new JsonObject();
            info.add("reason", reasons);
            return answer(info);
        });

        b.route("ECOMMERCE_ORDER_REFUND", req -> withOrder(req, o -> {
            int status = o.get("order_show_status").getAsInt();
            if (status < 2 || status > 4) {
                return StubBackend.error(400, "order " + o.get("order_id").getAsString() + " has no after-sale service now");
            }
            String reason = req.param("refund_reason");
            if (reason == null || reason.trim().isEmpty()) {
                return StubBackend.error(400, "a reason is required");
            }
            JsonArray evidences = new JsonArray();
            for (String url : evidences(req)) {
                evidences.add(url);
            }
            String applyType = req.param("apply_type");
            o.addProperty("status_before_refund", status);
            o.addProperty("apply_type", applyType);
            o.addProperty("refund_reason", reason);
            o.addProperty("refund_desc", req.param("refund_reason_desc"));
            o.add("evidences", evidences);
            o.addProperty("refund_time", System.currentTimeMillis() / 1000);
            o.addProperty("refund_status", 0);
            o.addProperty("refund_status_desc", "Waiting for the seller");
            setStatus(o, 6);
            remark(o, (applyType == null ? "Refund" : applyType) + " requested: " + reason);
            return answer(view(o));
        }));

        b.route("ECOMMERCE_ORDER_REFUND_REVERT", req -> withOrder(req, o -> {
            if (o.get("order_show_status").getAsInt() != 6) {
                return StubBackend.error(400, "order " + o.get("order_id").getAsString() + " has no after-sale request");
            }
            setStatus(o, o.get("status_before_refund").getAsInt());
            for (String key : new String[]{"status_before_refund", "apply_type", "refund_reason", "refund_desc", "evidences",
                    "refund_time", "refund_status", "refund_status_desc"}) {
                o.remove(key);
            }
            remark(o, "After-sale request cancelled");
            return answer(view(o));
        }));
    }

    private interface OrderAction {
        Object apply(JsonObject order) throws Exception;
    }

    /** Runs the action on the caller's order named by order_id, under that user's lock. */
    private static Object withOrder(Req req, OrderAction action) throws Exception {
        if (req.uid() == 0) {
            return StubBackend.error(604, "login required");
        }
        JsonObject order = order(req.uid(), req.param("order_id"));
        if (order == null) {
            return StubBackend.error(404, "no order " + req.param("order_id"));
        }
        synchronized (orders(req.uid())) {
            return action.apply(order);
        }
    }

    private static Map<String, Object> answer(JsonObject info) {
        Map<String, Object> answer = StubBackend.ok();
        answer.put("info", info);
        return answer;
    }

    /** The order as the app sees it: stored fields plus the countdowns computed now. */
    private static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        long now = System.currentTimeMillis() / 1000;
        int status = o.get("order_show_status").getAsInt();
        v.addProperty("paying_time_delta", status == 1 ? Math.max(0, o.get("add_time").getAsLong() + PAY_WINDOW - now) : 0);
        v.addProperty("refund_time_delta", o.has("refund_time") ? Math.max(0, o.get("refund_time").getAsLong() + REFUND_WINDOW - now) : 0);
        v.addProperty("add_time", o.get("add_time").getAsString());
        return v;
    }

    private static JsonObject newOrder(JsonObject goods, int num) {
        JsonObject shop = HomeRoutes.shop(goods.get("seller_id").getAsLong());
        BigDecimal price = new BigDecimal(goods.get("shop_price").getAsString());
        BigDecimal fee = new BigDecimal(goods.get("shipping_fee").getAsString());
        BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(NEXT_ID.getAndIncrement()));
        o.addProperty("goods_id", goods.get("goods_id").getAsLong());
        o.addProperty("goods_name", goods.get("goods_name").getAsString());
        o.addProperty("goods_thumb", goods.get("goods_thumb").getAsString());
        o.addProperty("goods_price", price.toPlainString());
        o.addProperty("num", num);
        o.addProperty("goods_amount", amount.toPlainString());
        o.addProperty("shipping_fee", fee.toPlainString());
        o.addProperty("order_amount", amount.add(fee).toPlainString());
        o.addProperty("refund_inform", goods.get("refund_inform").getAsString());
        o.addProperty("seller_id", shop.getAsJsonObject("owner").get("id").getAsLong());
        o.addProperty("shop_name", shop.get("shop_name").getAsString());
        o.addProperty("shop_url", shop.get("shop_url").getAsString());
        o.addProperty("add_time", System.currentTimeMillis() / 1000);
        o.addProperty("pay_time", "0");
        o.add("refund_remarks", new JsonArray());
        setStatus(o, 1);
        return o;
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("order_show_status", status);
        o.addProperty("order_show_status_desc", STATUS_DESC[status]);
        if (status >= 2 && status <= 4) {
            o.addProperty("refund_type", status - 1);
        }
        o.addProperty("can_refund", status >= 2 && status <= 4 ? 1 : 0);
        if (status >= 2 && "0".equals(o.get("pay_time").getAsString())) {
            o.addProperty("pay_time", String.valueOf(o.get("add_time").getAsLong() + 60));
        }
        if (status >= 3 && !o.has("invoice_no")) {
            o.addProperty("shipping_code", "sf");
            o.addProperty("invoice_no", "SF" + o.get("order_id").getAsString());
            o.addProperty("shipping_time_delta", 10 * 24 * 3600);
        }
    }

    private static void remark(JsonObject o, String text) {
        o.getAsJsonArray("refund_remarks").add(text);
    }

    private static String addressError(Req req) {
        for (String key : new String[]{"consignee", "mobile", "address"}) {
            String v = req.param(key);
            if (v == null || v.trim().isEmpty()) {
                return key + " is required";
            }
        }
        if (req.intParam("province", 0) <= 0 || req.intParam("city", 0) <= 0) {
            return "province and city are required";
        }
        return null;
    }

    private static void setAddress(JsonObject o, Req req) {
        o.addProperty("consignee", req.param("consignee"));
        o.addProperty("mobile", req.param("mobile"));
        o.addProperty("province", req.intParam("province", 0));
        o.addProperty("city", req.intParam("city", 0));
        o.addProperty("address", req.param("address"));
    }

    /** The evidences sent: a JSON array, or the values of evidences[i] (or repeated evidences) fields in order. */
    static List<String> evidences(Req req) throws IOException {
        List<String> urls = new ArrayList<>();
        JsonElement json = req.json().get("evidences");
        if (json != null && json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                urls.add(e.getAsString());
            }
            return urls;
        }
        String text = new String(req.body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                if (key.equals("evidences") || key.startsWith("evidences[")) {
                    urls.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return urls;
    }

    /** The orders the data file holds for the uid: entries {goods_id, num, status} made into full orders. */
    private static List<JsonObject> seed(int uid) {
        List<JsonObject> list = new ArrayList<>();
        File file = new File(ORDERS_FILE);
        if (!file.isFile()) {
            return list;
        }
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement seeds = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("orders").get(String.valueOf(uid));
            if (seeds == null) {
                return list;
            }
            for (JsonElement e : seeds.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                JsonObject o = newOrder(HomeRoutes.goods(s.get("goods_id").getAsLong()), s.get("num").getAsInt());
                o.addProperty("consignee", s.get("consignee").getAsString());
                o.addProperty("mobile", s.get("mobile").getAsString());
                o.addProperty("province", s.get("province").getAsInt());
                o.addProperty("city", s.get("city").getAsInt());
                o.addProperty("address", s.get("address").getAsString());
                for (int status = 2; status <= s.get("status").getAsInt() && status <= 4; status++) {
                    setStatus(o, status);
                }
                list.add(0, o);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read " + file, ex);
        }
        return list;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
