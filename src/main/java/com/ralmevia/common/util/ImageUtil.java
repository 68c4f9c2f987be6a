package com.ralmevia.common.util;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Short form of {@link ImageLoader#loadAvatar} for list thumbnails.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static void loadAvatar(String url, SimpleDraweeView view, int defaultResId) {
        ImageLoader.loadAvatar(url, view, defaultResId);
    }
}
