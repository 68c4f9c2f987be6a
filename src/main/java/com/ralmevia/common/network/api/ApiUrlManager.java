package com.ralmevia.common.network.api;

import android.net.Uri;

import com.ralmevia.common.CommonSdk;
import com.ralmevia.common.network.client.ClientInfo;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.util.EnvironmentConfig;

/**
 * The parameters every request to the backend carries: the logged-in user ("uid", "session") and
 * the client ("client_id", "cv" the client version).
 */
public class ApiUrlManager {

    private static final ApiUrlManager INSTANCE = new ApiUrlManager();

    private ApiUrlManager() {
    }

    public static ApiUrlManager getInstance() {
        return INSTANCE;
    }

    public String getSession() {
        String session = UserManager.getSingleton().getSession();
        return session == null ? "" : session;
    }

    /** The common parameters as a query string (without a leading separator). */
    public String getUrl() {
        EnvironmentConfig channel = CommonSdk.getInstance().getChannelProvider();
        String version = channel == null ? "" : channel.getCdnHost();
        return new Uri.Builder()
                .appendQueryParameter("uid", String.valueOf(UserManager.getSingleton().getUid()))
                .appendQueryParameter("session", getSession())
                .appendQueryParameter("client_id", ClientInfo.getInstance().getClientId())
                .appendQueryParameter("cv", version == null ? "" : version)
                .build().getEncodedQuery();
    }

    /** The url with the common parameters added to its query. */
    public String getUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + getUrl();
    }

    public String buildUrl(String url) {
        return getUrl(url);
    }

    /** The common parameters to append to a url that already has a query. */
    public String getBaseUrl() {
        return "&" + getUrl();
    }
}
