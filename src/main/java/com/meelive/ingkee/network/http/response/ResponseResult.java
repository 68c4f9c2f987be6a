package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class ResponseResult<T> extends BaseResponse<T> {

    public ResponseResult(Class<T> entityClass) {
        super(entityClass);
    }
}
