/*
 * Gson-mapped record of a server url and its key, both defaulting to the empty string when the
 * JSON omits them; equality compares both fields null-safely, while hashing uses the key alone.
 */
package com.ralmevia.common.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * Description : Server url data model
 */

public class ServerUrlModel implements ProguardKeep {

    @SerializedName("url")
    public String url = "";

    @SerializedName("key")
    public String key = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ServerUrlModel that = (ServerUrlModel) o;

        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        // Hashing only the key agrees with equals, since equal models share a key; models that
        // differ only in url simply collide.
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ServerUrlModel{" +
                "url='" + url + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
