package com.meelive.ingkee.network.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient every request of the app goes through; the app may replace it (e.g. with
 * other timeouts) at start.
 */
public final class HttpClientManager {

    private static volatile OkHttpClient client;

    private HttpClientManager() {
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientManager.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static void setClient(OkHttpClient newClient) {
        client = newClient;
    }
}
