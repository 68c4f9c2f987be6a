/*
 * Adapts ChannelManager to the EnvironmentConfig interface: the configured flag reports the
 * test-environment flag, and the primary, backup and CDN host getters return the channel code, the
 * licence id and the client version.
 */
package com.wellara.faceshop.channel;

import com.ralmevia.common.util.EnvironmentConfig;

public class ChannelProvider implements EnvironmentConfig {
    @Override
    public boolean isConfigured() {
        return ChannelManager.isTestEnvironment();
    }

    @Override
    public String getPrimaryHost() {
        return ChannelManager.getChannelCode();
    }

    @Override
    public String getBackupHost() {
        return ChannelManager.getLicenceId();
    }

    @Override
    public String getCdnHost() {
        return ChannelManager.getClientVersion();
    }
}
