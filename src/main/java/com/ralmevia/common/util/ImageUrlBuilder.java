package com.ralmevia.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns the picture addresses the server hands out into ones Fresco and share pages can open.
 */
public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /**
     * A full address stays as it is and a scheme-relative one ("//host/path") gets http; null
     * becomes "".
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /**
     * The resolved address of a picture asked for at width x height; network addresses carry the
     * size as w and h query parameters.
     */
    public static String getImageUrl(String url, int width, int height) {
        String resolved = resolveUrl(url);
        if (!resolved.startsWith("http") || width <= 0 || height <= 0) {
            return resolved;
        }
        return Uri.parse(resolved).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build().toString();
    }
}
