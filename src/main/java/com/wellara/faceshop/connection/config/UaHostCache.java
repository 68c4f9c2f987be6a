/*
 * Holds a single round-robin pool of UA addresses, stored in a preference whose key and built-in
 * default list are chosen by environment. updateUaHosts replaces the list only when a non-empty
 * one arrives. getUaHost returns the pool's next address.
 */
package com.wellara.faceshop.connection.config;

import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.addr.RoundRobinAddrPool;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * UA 地址缓存的代理
 */
public class UaHostCache {

    /**
     * Initialized once at class load, so the environment check for both the key and the default
     * runs only at that moment.
     */
    private static final RoundRobinAddrPool uaHosts = new RoundRobinAddrPool(Preferences.stringPref(getConfigKey(), encodeUaHosts()));

    private static String getConfigKey(){
        return ChannelManager.isTestEnvironment() ? "inke.conn.ua.host.Test":"inke.conn.ua.host.PUBLIC";
    }

    // 默认地址列表
    public static String encodeUaHosts(){
        if (ChannelManager.isTestEnvironment()){
            return JsonHelper.toJson(Collections.singletonList(new RemoteSocketAddr("10.55.3.187", 8088)));
        }else {
            // The public default lists two hosts, each on ports 80 and 443, serialized to JSON to
            // serve as the preference default.
            return JsonHelper.toJson(Arrays.asList(
                    new RemoteSocketAddr("203.0.113.1", 80)
                    , new RemoteSocketAddr("203.0.113.1", 443)
                    , new RemoteSocketAddr("203.0.113.2", 80)
                    , new RemoteSocketAddr("203.0.113.2", 443)
            ));
        }
    }



    private UaHostCache(){}

    static void updateUaHosts(List<RemoteSocketAddr> host) {
        // An empty or null list is ignored, so the last known addresses stay in use.
        if (!CollectionUtils.isEmpty(host)){
            uaHosts.updateAddresses(host);
        }
    }

    public static RemoteSocketAddr getUaHost() {
        RemoteSocketAddr remoteSocketAddr = uaHosts.nextAddress();
        return remoteSocketAddr;
    }

}
