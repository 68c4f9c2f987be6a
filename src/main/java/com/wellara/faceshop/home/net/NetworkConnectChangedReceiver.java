/*
 * Turns each connectivity broadcast into one yes-or-no answer for a single listener fixed at
 * construction. It does this by asking ConnectivityManager for the active network and reporting
 * whether that network is connected.
 */
package com.wellara.faceshop.home.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered at run time for android.net.conn.CONNECTIVITY_CHANGE; tells its listener whether a
 * network is connected after each change.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    private final ConnectivityListener listener;

    public NetworkConnectChangedReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener end the call here, so the listener hears only
        // connectivity changes.
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected, so
        // false is reported instead of failing on null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        listener.onConnectivityChanged(info != null && info.isConnected());
    }
}
