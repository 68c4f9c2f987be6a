package com.ralmevia.common.util.toast;

import android.widget.Toast;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * Short toasts from anywhere on the main thread, shown with the application context.
 */
public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(ContextHolder.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
