/*
 * Converts raw response text into an object of the requested class.
 */
package com.ralmevia.common.network.client.proxy;

/**
 * 解析请求返回的结果
 */
public interface ResponseParser {
    Object parse(Class<?> type, String rawResponse) throws Exception;
}
