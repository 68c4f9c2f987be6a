package com.ralmevia.library.util;

import android.app.Activity;

/**
 * Soft keyboard helpers for whole screens.
 */
public class SoftInputUtils {

    public static void hide(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
