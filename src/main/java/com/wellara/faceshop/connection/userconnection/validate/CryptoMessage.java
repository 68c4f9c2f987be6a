/*
 * Gson-mapped shape of the challenge JSON. CryptoChallengeHandler passes key, runcode and time
 * into CryptoUtil's init, and the nested b object carries an ev string.
 */
package com.wellara.faceshop.connection.userconnection.validate;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

class CryptoMessage implements ProguardKeep {
    @SerializedName("key") public String key;
    @SerializedName("runcode") public String runcode;
    @SerializedName("time") public long time;

    @SerializedName("b") public CryptoB cryptoB;

    /**
     * Nested object decoded from the challenge's "b" key; ev is filled from the JSON, while EV is
     * a fixed constant of the class.
     */
    static class CryptoB implements ProguardKeep {
        static final String EV = "c.lc";
        @SerializedName("ev") public String ev;

        @Override public String toString() {
            return "CryptoB{" +
                    "ev='" + ev + '\'' +
                    '}';
        }
    }

    @Override public String toString() {
        return "CryptoMessage{" +
                "key='" + key + '\'' +
                ", runcode='" + runcode + '\'' +
                ", time=" + time +
                ", b=" + cryptoB +
                '}';
    }
}
