/*
 * Holds one outgoing JSON message with its command, key and retry choice. It also keeps a static
 * per-key flag table that the retry loop polls to decide whether to keep resending.
 */
package com.wellara.faceshop.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.wellara.faceshop.connection.core.primitives.UInt16;

import java.util.Map;

/**
 * UA长连接推送（用来发消息的对象）
 */

public class UaMessage {
    public String data;
    public UInt16 cmd;
    public boolean shouldRetry;
    public String uniqueKey;

    public UaMessage(String data, UInt16 cmd, boolean shouldRetry, String uniqueKey) {
        this.data = data;
        this.cmd = cmd;
        this.shouldRetry = shouldRetry;
        this.uniqueKey = uniqueKey;
    }

    /**
     * Guarded by the synchronized static methods; entries are only ever set, never removed, so
     * disabling leaves a false entry behind.
     */
    private static final Map<String, Boolean> RETRY_FLAGS = new ArrayMap<>();

    static synchronized boolean isRetryEnabled(@NonNull String key) {
        // An unknown key counts as disabled.
        return RETRY_FLAGS.containsKey(key)
                && RETRY_FLAGS.get(key);
    }

    /**
     * A running retry chain for this key stops at its next check, though a timer already armed
     * still fires once and publishes its state.
     */
    public static synchronized void disableRetry(@NonNull String key) {
        RETRY_FLAGS.put(key, false);
    }

    static synchronized void enableRetry(@NonNull String key) {
        RETRY_FLAGS.put(key, true);
    }


    @Override
    public String toString() {
        return "Message{" +
                "data='" + data + '\'' +
                ", cmd=" + cmd +
                ", shouldRetry=" + shouldRetry +
                ", uniqueKey='" + uniqueKey + '\'' +
                '}';
    }
}
