package com.meelive.ingkee.network.http;

import com.meelive.ingkee.network.http.response.BaseResponse;

/**
 * A {@link ResponseCallback} typed by the response class the caller reads, which may be any of
 * this layer's response names. Failures arrive at {@link #onFail}, which by default hands them to
 * {@link #onFailure}; override either.
 */
public abstract class HttpCallback<T> implements ResponseCallback {

    public abstract void onSuccess(T response);

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(BaseResponse response) {
        onSuccess((T) response);
    }

    @Override
    public void onFail(int code, String message) {
        onFailure(code, message);
    }

    public void onFailure(int code, String message) {
    }
}
