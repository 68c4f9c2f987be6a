package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class HttpResponse<T> extends ApiResponse<T> {

    public HttpResponse(Class<T> entityClass) {
        super(entityClass);
    }
}
