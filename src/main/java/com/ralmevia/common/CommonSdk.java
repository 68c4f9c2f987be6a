package com.ralmevia.common;

import com.ralmevia.common.util.EnvironmentConfig;

/**
 * Holds what the app hands the common layer at start: its channel values.
 */
public class CommonSdk {

    private static final CommonSdk INSTANCE = new CommonSdk();

    private volatile EnvironmentConfig channelProvider;

    private CommonSdk() {
    }

    public static CommonSdk getInstance() {
        return INSTANCE;
    }

    public void setChannelProvider(EnvironmentConfig provider) {
        channelProvider = provider;
    }

    /** The provider the app set, or null before it did. */
    public EnvironmentConfig getChannelProvider() {
        return channelProvider;
    }
}
