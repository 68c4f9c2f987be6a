package com.wellara.faceshop.util.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that already has its bounds: the bitmap's size scaled to the screen density,
 * as spans such as ImageSpan need.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {

    public ScaledBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }
}
