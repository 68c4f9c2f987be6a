package com.wellara.faceshop.util.bitmap;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * A bitmap can be drawn when it exists and has not been recycled.
     */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
