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
     * Built once at class load from the stored preference, with the built-in list as the default.
     * The test or public key is also chosen then and not re-read.
     */
    private static final RoundRobinAddrPool uaHosts = new RoundRobinAddrPool(Preferences.stringPref(getConfigKey(), encodeUaHosts()));

    private static String getConfigKey(){
        return ChannelManager.isTestEnvironment() ? "inke.conn.ua.host.Test":"inke.conn.ua.host.PUBLIC";
    }

    // 默认地址列表: the connection server on this machine (port 18081) until LINK_TIME_GETCONFIG
    // answers with the hosts to use.
    public static String encodeUaHosts(){
        if (ChannelManager.isTestEnvironment()){
            return JsonHelper.toJson(Collections.singletonList(new RemoteSocketAddr("127.0.0.1", 18081)));
        }else {
            return JsonHelper.toJson(Arrays.asList(
                    new RemoteSocketAddr("127.0.0.1", 18081)
            ));
        }
    }



    private UaHostCache(){}

    /**
     * A null or empty list is ignored, so the pool keeps its last known hosts when a response
     * carries none.
     */
    static void updateUaHosts(List<RemoteSocketAddr> host) {
        if (!CollectionUtils.isEmpty(host)){
            uaHosts.updateAddresses(host);
        }
    }

    public static RemoteSocketAddr getUaHost() {
        RemoteSocketAddr remoteSocketAddr = uaHosts.nextAddress();
        return remoteSocketAddr;
    }

}
