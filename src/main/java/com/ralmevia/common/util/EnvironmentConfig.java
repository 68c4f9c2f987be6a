package com.ralmevia.common.util;

/**
 * The app's channel values as the common layer reads them (see the app's ChannelProvider: the
 * primary host is the channel code, the backup host the licence id, the CDN host the client
 * version).
 */
public interface EnvironmentConfig {

    boolean isConfigured();

    String getPrimaryHost();

    String getBackupHost();

    String getCdnHost();
}
