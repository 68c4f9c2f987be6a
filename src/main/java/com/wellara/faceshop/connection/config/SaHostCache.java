/*
 * Keeps one round-robin address pool per broadcast slot, each created lazily. Each pool is backed
 * by a string preference whose key depends on the slot and on whether this is the test or public
 * environment. ConnConfigManager pushes fresh addresses in through updateSaHosts. getSaHost hands
 * out the next address for a slot and starts a config fetch when the pool is empty.
 */
package com.wellara.faceshop.connection.config;

import android.support.annotation.NonNull;

import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.addr.RoundRobinAddrPool;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不同SLOT广播服务器地址缓存的代理
 *
 */
public class SaHostCache {
    private static final Object lock = new Object();

    private static final Map<Integer, RoundRobinAddrPool> cache = new ConcurrentHashMap<Integer,RoundRobinAddrPool>();

    @NonNull
    private static String slotKey(int slot){
        // For slot 3 in the test environment, the key ends in Test_slot3, so test and public
        // addresses never share storage.
        return ChannelManager.isTestEnvironment()?"inke.conn.sa.host.Test_slot"+slot:"inke.conn.sa.host.Public_slot"+slot;
    }

    private static RoundRobinAddrPool getSlotHost(int slot){
        synchronized (lock){
            RoundRobinAddrPool roundRobinAddrPool = cache.get(slot);
            if (roundRobinAddrPool!=null){
                return roundRobinAddrPool;
            }
        }

        // The pool is built outside the lock. If another thread inserted one meanwhile, the second
        // check returns that one and this instance is discarded, so each slot keeps a single pool.
        RoundRobinAddrPool roundRobinAddrPool = new RoundRobinAddrPool(Preferences.stringPref(slotKey(slot),""));
        synchronized (lock){
            RoundRobinAddrPool existing = cache.get(slot);
            if (existing!=null){
                return existing;
            }
            cache.put(slot,roundRobinAddrPool);
            return roundRobinAddrPool;
        }
    }

    /**
     * 根据slot值返回不同服务器上的host
     * @param slot         slot值
     */
    public static RemoteSocketAddr getSaHost(int slot){
        final RoundRobinAddrPool hostPool = getSlotHost(slot);
        RemoteSocketAddr remoteSocketAddr = null;
        remoteSocketAddr = hostPool.nextAddress();
        // The empty case never yields null. A fetch is started and a placeholder with an empty
        // host and port 0 is returned, so callers always receive an address object, even before
        // any config has arrived.
        if (null==remoteSocketAddr){
            com.meelive.ingkee.base.utils.log.Logger.warn(true,"广播链接地址为空，这种情况不应该出现!!!");
            // 更新一次 host
            ConnConfigManager.fetchConfig();
            remoteSocketAddr = new RemoteSocketAddr("",0);
            return remoteSocketAddr;  // 不返回 null
        }
        return remoteSocketAddr;
    }

    static void updateSaHosts(Map<Integer, List<RemoteSocketAddr>> slotsHosts) {
        for (Map.Entry<Integer, List<RemoteSocketAddr>> entry : slotsHosts.entrySet()) {
            final Integer slot = entry.getKey();
            final List<RemoteSocketAddr> host = entry.getValue();
            // Creates the slot's pool first if none exists yet, so a newly announced slot is
            // served on its first lookup.
            final RoundRobinAddrPool pool = getSlotHost(slot);
            pool.updateAddresses(host);
        }
    }
}
