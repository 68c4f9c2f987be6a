package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class ModelResponse<T> extends ApiResponse<T> {

    public ModelResponse(Class<T> entityClass) {
        super(entityClass);
    }
}
