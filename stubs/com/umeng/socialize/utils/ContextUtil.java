/*
 * Stand-in for Umeng's ContextUtil (com.umeng.socialize.utils, not served): the application context the SDK was
 * given (UMShareAPI.get / UMConfigure.init).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static volatile Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }
}
