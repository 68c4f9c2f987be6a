package com.meelive.ingkee.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * State of the active network.
 */
public final class Networks {

    private Networks() {
    }

    /** True when there is an active network and it is connected. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }
}
