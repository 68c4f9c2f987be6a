package com.meelive.ingkee.network.http;

import com.meelive.ingkee.network.http.response.BaseResponse;

/**
 * {@link ResponseListener} under the name some callers use.
 */
public interface ResponseCallback<T extends BaseResponse> extends ResponseListener<T> {
}
