/*
 * Static helpers that read @Param annotations off a method, pair them with call arguments by
 * position, and render the pairs as a URL query string.
 */
package com.ralmevia.common.network.client.proxy;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private RequestParams() {
    }

    // 为 url 末尾添加参数
    public static String appendParams(@NonNull String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        // Edge cases: an empty map leaves the URL ending in a bare '?', and a URL already ending
        // in '?' gets no second one.
        if (!url.endsWith("?")) {
            sb.append("?");
        }
        for (Map.Entry<String, Object> entry: params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(value))).append("&");
        }
        String resultUrl = sb.toString();
        if (resultUrl.endsWith("&")) {
            resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
        }
        return resultUrl;
    }

    /**
     * 提取参数名称和值
     */
    public static Map<String, Object> collectParams(Param[] paramAnnotations, Object[] args) {
        Map<String, Object> params = new HashMap<>();
        //最后一个参数是 callback，排除
        int callbackIndex = args.length - 1;
        // Example: three args (bean class, name, callback) give callbackIndex 2, so only indices 0
        // and 1 are read; an unannotated index is skipped and a repeated key keeps the later
        // value.
        for (int i = 0; i < callbackIndex; i++) {
            Object arg = args[i];
            Param annotation = paramAnnotations[i];
            if (annotation != null) {
                String key = annotation.value();
                params.put(key, arg);
            }
        }
        return params;
    }


    /**
     * 一个函数调用所有参数的注解列表
     */
    public static Param[] getParamAnnotations(Method method) {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // Indexed like the method's parameters, holding the first @Param on each or null.
        Param[] paramAnnotations = new Param[parameterAnnotations.length];
        int i = 0;
        for (Annotation[] annotations: parameterAnnotations) {
            Param paramAnnotation = null;
            for (Annotation annotation: annotations) {
                if (annotation instanceof Param) {
                    paramAnnotation = (Param) annotation;
                    break;
                }
            }
            paramAnnotations[i++] = paramAnnotation;
        }
        return paramAnnotations;
    }
}
