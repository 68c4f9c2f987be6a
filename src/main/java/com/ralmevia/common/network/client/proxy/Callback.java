/*
 * Receives the outcome of a proxied call, with the body already parsed into T.
 */
package com.ralmevia.common.network.client.proxy;

import okhttp3.Call;
import okhttp3.Response;

public interface Callback<T> {
    void onFailure(Call call, Exception e);

    void onResponse(Call  call, Response response, T parsedResponse);
}
