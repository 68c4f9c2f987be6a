package com.meelive.ingkee.network.http;

import com.meelive.ingkee.network.http.response.BaseResponse;

/**
 * Told the outcome of one request, on the main thread: the parsed response when the server
 * answered success, else the error code and message (code -1: no answer arrived).
 */
public interface ResponseListener<T extends BaseResponse> {

    void onSuccess(T response);

    void onFail(int code, String message);
}
