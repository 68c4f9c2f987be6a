/*
 * Loads the id from preferences on the first call and caches it in memory. When none is stored, it
 * creates a random UUID and saves it, so the id survives restarts.
 */
package com.ralmevia.common.network.client;

import android.text.TextUtils;

import com.meelive.ingkee.base.utils.preference.Preferences;

import java.util.UUID;

/**
 * Identity of this installation: a client id made once and kept in the preferences.
 */
public class ClientInfo {

    private static final ClientInfo INSTANCE = new ClientInfo();

    private String clientId;

    private ClientInfo() {
    }

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two concurrent first calls cannot each generate and store a different
     * UUID.
     */
    public synchronized String getClientId() {
        if (clientId == null) {
            Preferences.StringPreference stored = Preferences.stringPreference("network_client_id", "");
            clientId = stored.get();
            if (TextUtils.isEmpty(clientId)) {
                clientId = UUID.randomUUID().toString();
                stored.set(clientId);
            }
        }
        return clientId;
    }
}
