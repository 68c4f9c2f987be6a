package com.meelive.ingkee.network.http.response;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class EntityResponse<T> extends BaseResponse<T> {

    public EntityResponse(Class<T> entityClass) {
        super(entityClass);
    }
}
