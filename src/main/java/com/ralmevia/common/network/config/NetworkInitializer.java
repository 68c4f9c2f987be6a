package com.ralmevia.common.network.config;

import android.app.Application;
import android.os.Build;

/**
 * First step of the network layer at app start: records the app context and device name.
 */
public class NetworkInitializer {

    private static final NetworkInitializer INSTANCE = new NetworkInitializer();

    private NetworkInitializer() {
    }

    public static NetworkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        NetworkConfig.appContext = application;
        NetworkConfig.deviceName = Build.MODEL;
    }
}
