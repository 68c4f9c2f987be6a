/*
 * Posts one data-free NetworkChangeEvent for every connectivity broadcast. Each register call
 * attaches a new receiver to the Application context and nothing here unregisters it, so two
 * register calls post two events per change.
 */
package com.ralmevia.common.network.netchange;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the system's connectivity broadcasts into {@link NetworkChangeEvent}s.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        application.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
