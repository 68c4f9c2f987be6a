package com.meelive.ingkee.network.http.result;

import com.meelive.ingkee.network.http.response.HttpResponse;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class HttpResult<T> extends HttpResponse<T> {

    public HttpResult(Class<T> entityClass) {
        super(entityClass);
    }
}
