/*
 * Stand-in for the video player SDK's context holder (com.meelive.meelivevideo.utilities, not served).
 */
package com.meelive.meelivevideo.utilities;

import android.content.Context;

public class SDKToolkit {
    private static volatile Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
