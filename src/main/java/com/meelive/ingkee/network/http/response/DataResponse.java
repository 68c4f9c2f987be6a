package com.meelive.ingkee.network.http.response;

import com.meelive.ingkee.network.http.result.HttpResult;

/**
 * This layer's response ({@link com.meelive.ingkee.network.http.response.BaseResponse}) under the
 * name some callers use.
 */
public class DataResponse<T> extends HttpResult<T> {

    public DataResponse(Class<T> entityClass) {
        super(entityClass);
    }
}
