/*
 * Asks ConnectivityManager for the active network and counts the device as online only when one
 * exists and is connected. getNetworkMode maps that answer to the enum, using the app context.
 */
package com.ralmevia.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * The device's connectivity.
 */
public final class Network {

    public enum NetworkMode {
        NET_WORK_OK,
        NO_NETWORK
    }

    private Network() {
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network are both treated as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isAvailable(context);
    }

    public static NetworkMode getNetworkMode() {
        return isAvailable(ContextHolder.getAppContext()) ? NetworkMode.NET_WORK_OK : NetworkMode.NO_NETWORK;
    }
}
