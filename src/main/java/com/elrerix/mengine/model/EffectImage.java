package com.elrerix.mengine.model;

import android.graphics.Bitmap;

/**
 * An image handed to the native engine with an effect; YKEngine recycles the bitmap once the
 * engine has it.
 */
public class EffectImage {

    public Bitmap bitmap;
}
