package com.ralmevia.common.network.config;

import android.content.Context;

/**
 * What the network layer knows of the app and device, set at start by {@link NetworkInitializer};
 * {@link #sharedConfig} is the config loaded by {@link NetworkHelper#loadConfig()}.
 */
public class NetworkConfig {

    public static Context appContext;

    public static String deviceName;

    public static NetworkConfig sharedConfig;

    /** User-Agent header sent with every request. */
    public final String userAgent;

    public NetworkConfig(String userAgent) {
        this.userAgent = userAgent;
    }
}
