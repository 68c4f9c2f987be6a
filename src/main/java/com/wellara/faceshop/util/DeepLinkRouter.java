/*
 * Routes deep-link URIs by path to in-app screens: a live room, the order list, an in-app web
 * page, or closing the current web screen. A single shared instance is created lazily. route needs
 * a Context that can start activities, and paths outside the four handled cases are ignored.
 */
package com.wellara.faceshop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.room.manager.LiveRoomManager;
import com.wellara.faceshop.webview.WebActivity;

import java.net.URLDecoder;

public class DeepLinkRouter {
    private final String urlKey = "url";
    private final String typeKey = "type";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DeepLinkRouter instance;

    private DeepLinkRouter() {
    }

    public static DeepLinkRouter getInstance() {
        if (instance == null) {
            synchronized (DeepLinkRouter.class) {
                if (instance == null) {
                    instance = new DeepLinkRouter();
                }
            }
        }
        return instance;
    }

    public void route(Uri uri, Context context) {
        // This guard matters because a switch on a null String throws NullPointerException.
        if (uri == null || uri.getPath() == null) {
            return;
        }
        String path = uri.getPath();
        /* 支持的uri path:
            /room ?liveid=xxx&shopid=xxx
            /order 订单列表
            /close
            /faceshop_web ?url=xxx&type=xxx
         */
        switch (path) {
            case "/room":
                /* 拿到url中后面的参数liveid，shopid */
                String liveid = uri.getQueryParameter("liveid");
                String shopid = uri.getQueryParameter("shopid");
                // Both liveid and shopid must be present. A non-numeric shopid makes parseLong
                // throw, which is caught, so no room opens.
                if (!TextUtils.isEmpty(liveid) && !TextUtils.isEmpty(shopid)) {
                    try {
                        long shopId = Long.parseLong(shopid);
                        LiveRoomManager.launchRoom(context, liveid, shopId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "/order":
                context.startActivity(new Intent(context, OrderActivity.class));
                break;
            case "/faceshop_web":
                try {
                    // A missing url parameter or a decoding failure throws inside the try, so
                    // nothing opens and the current page stays.
                    String url = URLDecoder.decode(uri.getQueryParameter(urlKey), "UTF-8");
                    String hideParamsString = uri.getQueryParameter(typeKey);
                    // Only the exact value "1" hides params; an absent or any other value gives
                    // false.
                    boolean hideParams = "1".equals(hideParamsString);
                    WebActivity.openLink(context, url, null, hideParams);
                    // Finishing the calling WebActivity after opening the new one replaces the
                    // page instead of stacking it.
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "/close":
                if (context instanceof WebActivity) {
                    ((WebActivity) context).finish();
                }
                break;
        }

    }

    /**
     * Case-sensitive prefix test; null or empty input gives false.
     */
    public boolean isFaceshopUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("faceshop://")) {
            return true;
        }
        return false;
    }
}
