package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class ResponseWrapper<T> extends ApiResponse<T> {

    public ResponseWrapper(Class<T> entityClass) {
        super(entityClass);
    }
}
