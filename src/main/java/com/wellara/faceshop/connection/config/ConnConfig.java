/*
 * Holds the connection-host configuration that Gson fills from a server response: a UA address
 * list, per-slot SA address lists and two connect timeouts. Each address string of the form
 * host:port becomes a RemoteSocketAddr. Malformed entries are dropped, and every resulting list is
 * shuffled, so callers get the usable addresses in random order.
 */
package com.wellara.faceshop.connection.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据类
 */

public class ConnConfig extends BaseModel implements ProguardKeep {
    /**
     * Raw UA entries as host:port strings, parsed only when getUaHost is called.
     */
    @SerializedName("uaip")
    public List<String> uaip;
    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;
    @SerializedName("uaconnect_timeout")
    public int uaconnect_timeout;
    @SerializedName("saconnect_timeout")
    public int saconnect_timeout;

    /**
     * Builds a slot-to-addresses map. A slot whose list is null, empty or entirely malformed is
     * left out. When two entries share a slot, the later one replaces the earlier in the HashMap.
     * When no slots were sent at all, an immutable empty map is returned.
     */
    Map<Integer,List<RemoteSocketAddr>> getSaSlotHost() {
        if (CollectionUtils.isEmpty(slot_saip)) {
            return Collections.emptyMap();
        }

        Map<Integer, List<RemoteSocketAddr>> ret = new HashMap<Integer, List<RemoteSocketAddr>>();
        for (SaHost host : slot_saip) {
            List<RemoteSocketAddr> remoteSocketAddrs = transIpList2RemoteSocketAddrs(host.ip);
            if (! CollectionUtils.isEmpty(remoteSocketAddrs)){
                ret.put(host.slot, remoteSocketAddrs);
            }
        }
        return ret;
    }

    public List<RemoteSocketAddr> getUaHost() {
        return transIpList2RemoteSocketAddrs(uaip);
    }

    @NonNull
    private List<RemoteSocketAddr> transIpList2RemoteSocketAddrs(List<String> ips) {
        if (CollectionUtils.isEmpty(ips)){
            return Collections.emptyList();
        }

        List<RemoteSocketAddr> result = new ArrayList<RemoteSocketAddr>(ips.size());
        for (String ip : ips) {
            final RemoteSocketAddr remoteSocketAddr = trans2RemoteSocketAddr(ip);
            if (remoteSocketAddr != null){
                result.add(remoteSocketAddr);
            }
        }
        Collections.shuffle(result); // 打乱所有ip列表
        return result;
    }

    private static RemoteSocketAddr trans2RemoteSocketAddr(String addr) {
        // Exactly one colon is required. "h:80" yields host h and port 80, and "a:b:c" splits into
        // three parts and is rejected. "h:" also fails, because split drops the trailing empty
        // string and leaves one part. ":80" passes the split but fails the empty-host check below.
        final String[] parts = addr.split(":");
        if (parts.length != 2) {
            return null;
        }
        int port=0;
        try{
            port = Integer.parseInt(parts[1]);
            String ip = parts[0];
            if (TextUtils.isEmpty(ip)){
                return null;
            }
            return new RemoteSocketAddr(ip, port);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "ConnectionHost{" +
                "uaip=" + uaip +
                ", slot_saip=" + slot_saip +
                ", uaconnect_timeout=" + uaconnect_timeout +
                ", saconnect_timeout=" + saconnect_timeout +
                '}';
    }

    public static class SaHost implements ProguardKeep {
        @SerializedName("slot")
        public int slot;

        @SerializedName("ip")
        public List<String> ip;

        @Override
        public String toString() {
            return "SaHost{" +
                    "slot=" + slot +
                    ", ip=" + ip +
                    '}';
        }
    }
}
