/*
 * Builds the OkHttp Request for a proxied GET or POST call from its annotation, method and
 * arguments.
 */
package com.ralmevia.common.network.client.proxy;

import java.lang.reflect.Method;

import okhttp3.Request;

/**
 * 构造 Requests
 */
public interface RequestFactory {
    Request buildRequest(Post post, Method method, Object[] args);

    Request buildRequest(Get get, Method method, Object[] args);
}
