package sensetime.util;

import android.util.Log;

/**
 * Log lines of the SenseTime parts, under one tag.
 */
public class AppLog {

    private static final String TAG = "SenseTime";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
