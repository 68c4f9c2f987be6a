/*
 * Part of the stub backend (see StubBackend): shop pages and goods from the catalog (see HomeRoutes.catalog()):
 * ECOMMERCE_SHOP_INFO_GET (shop_id), ECOMMERCE_GOODS_LIST (shop_id, page from 1, 20 a page), ECOMMERCE_GOODS_INFO_GET
 * (goods_id), and the catalog's pictures under /img/ as plain coloured squares.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class StoreRoutes {

    static final int PAGE_SIZE = 20;
    private static final Pattern IMAGE = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/(img/[A-Za-z0-9_.-]+)");

    private StoreRoutes() {
    }

    static void register(StubBackend b) {
        b.route("ECOMMERCE_SHOP_INFO_GET", req -> {
            JsonObject shop = HomeRoutes.shop(req.intParam("shop_id", 0));
            if (shop == null) {
                return StubBackend.error(404, "no shop " + req.param("shop_id"));
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", HomeRoutes.shopInfo(shop, req.uid()));
            return answer;
        });

        b.route("ECOMMERCE_GOODS_LIST", req -> {
            long shopId = req.intParam("shop_id", 0);
            if (HomeRoutes.shop(shopId) == null) {
                return StubBackend.error(404, "no shop " + req.param("shop_id"));
            }
            int skip = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
            JsonArray list = new JsonArray();
            for (JsonElement e : HomeRoutes.catalog().getAsJsonArray("goods")) {
                if (e.getAsJsonObject().get("seller_id").getAsLong() == shopId && skip-- <= 0 && list.size() < PAGE_SIZE) {
                    list.add(e);
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", info);
            return answer;
        });

        b.route("ECOMMERCE_GOODS_INFO_GET", req -> {
            JsonObject goods = HomeRoutes.goods(req.intParam("goods_id", 0));
            if (goods == null) {
                return StubBackend.error(404, "no goods " + req.param("goods_id"));
            }
            JsonObject info = goods.deepCopy();
            JsonObject shop = HomeRoutes.shopInfo(HomeRoutes.shop(goods.get("seller_id").getAsLong()), req.uid());
            for (String key : new String[]{"shop_name", "shop_url", "live_id", "thirty_days_sales_volume", "fans_num", "cat_name", "is_living"}) {
                info.add(key, shop.get(key));
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("info", info);
            return answer;
        });

        Matcher m = IMAGE.matcher(HomeRoutes.catalog().toString());
        while (m.find()) {
            final String key = m.group(1);
            b.route(key, req -> square(key));
        }
    }

    /** A 64x64 PNG of one colour picked from the name. */
    private static byte[] square(String name) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
