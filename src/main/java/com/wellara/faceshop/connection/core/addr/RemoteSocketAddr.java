/*
 * Immutable host-and-port value that Gson can map from the JSON keys "ip" and "port". equals and
 * hashCode compare both fields, and a null ip matches only another null ip, so instances behave as
 * set or map keys.
 */
package com.wellara.faceshop.connection.core.addr;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class RemoteSocketAddr implements ProguardKeep {
    @SerializedName("ip")
    public final String ip;

    @SerializedName("port")
    public final int port;

    public RemoteSocketAddr(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteSocketAddr that = (RemoteSocketAddr) o;

        if (port != that.port) return false;
        return ip != null ? ip.equals(that.ip) : that.ip == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier-31 combination, and a null ip contributes 0; for example, a
        // null ip with port 80 hashes to 80.
        int result = ip != null ? ip.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        // Output looks like RemoteHost{ip='h', port=80}, and the label differs from the class
        // name.
        final StringBuilder sb = new StringBuilder("RemoteHost{");
        sb.append("ip='").append(ip).append('\'');
        sb.append(", port=").append(port);
        sb.append('}');
        return sb.toString();
    }
}
