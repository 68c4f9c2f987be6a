package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class ApiResponse<T> extends ResponseResult<T> {

    public ApiResponse(Class<T> entityClass) {
        super(entityClass);
    }
}
