/*
 * Persists the UA and SA connect timeouts, in seconds, in preferences and serves them back.
 * Whenever the stored value falls outside 1 to 100, the 10-second default is used instead.
 */
package com.wellara.faceshop.connection.config;

import com.meelive.ingkee.base.utils.preference.Preferences;

/**
 *  1. 存储从协议中拿到的超时时间
 *  2. 提供默认的超时时间
 */

public class ConnTimeouts {
    //          inke.conn.timeout.ua    UA连接超时
    //          inke.conn.timeout.sa    SA连接超时
    private static final Preferences.IntPreference uaTimeoutSetting = Preferences.intPref("inke.conn.timeout.ua",10);
    private static final Preferences.IntPreference saTimeoutSetting = Preferences.intPref("inke.conn.timeout.sa",10);

    /**
     * Invalid values are dropped silently. For example, setUaTimeout(0) or setUaTimeout(101)
     * leaves the stored value unchanged, while setUaTimeout(100) is kept.
     */
    static void setUaTimeout(int timeout){
        if (!isValidTimeout(timeout)){
            return;
        }
        uaTimeoutSetting.set(timeout);
    }

    static void setSaTimeout(int timeout){
        if (!isValidTimeout(timeout)){
            return;
        }
        saTimeoutSetting.set(timeout);
    }

    /**
     * An out-of-range stored value is overwritten with the default, so the next read returns it
     * directly without repair.
     */
    public static int getSaTimeout(){
        int timeout = saTimeoutSetting.get();
        if (isValidTimeout(timeout) == false){
            saTimeoutSetting.set(DEFAULT_SA_TIMEOUT);
            return DEFAULT_SA_TIMEOUT;
        }
        return timeout;
    }

    public static int getUaTimeout(){
        int timeout = uaTimeoutSetting.get();
        if (isValidTimeout(timeout) == false){
            uaTimeoutSetting.set(DEFAULT_UA_TIMEOUT);
            return DEFAULT_UA_TIMEOUT;
        }
        return timeout;
    }

    private static boolean isValidTimeout(int timeout){
        // 超过100秒，支持不了
        return !(timeout <= 0 || timeout > 100);
    }

    // 默认 十秒 UA超时
    private static final int DEFAULT_UA_TIMEOUT = 10;

    // 默认 十秒 SA超时
    private static final int DEFAULT_SA_TIMEOUT = 10;

}
