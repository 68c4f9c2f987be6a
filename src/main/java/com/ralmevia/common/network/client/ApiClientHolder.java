/*
 * Provides one process-wide HttpServiceProxy built on the shared OkHttp client, with callbacks
 * delivered through a main-looper Handler. RequestBuilder turns an annotated interface call into a
 * JSON-body POST or a query-string GET, resolving the path through ServiceInfoManager and
 * ApiUrlManager. JsonResponseParser turns the response text into the bean class passed as the
 * call's first argument. Validation is switched off, so interfaces given to this client are not
 * checked against the proxy's method rules.
 */
package com.ralmevia.common.network.client;

import android.os.Handler;
import android.os.Looper;

import com.ralmevia.common.network.api.ApiUrlManager;
import com.ralmevia.common.network.client.proxy.Get;
import com.ralmevia.common.network.client.proxy.HttpServiceProxy;
import com.ralmevia.common.network.client.proxy.Param;
import com.ralmevia.common.network.client.proxy.Post;
import com.ralmevia.common.network.client.proxy.RequestFactory;
import com.ralmevia.common.network.client.proxy.RequestParams;
import com.ralmevia.common.network.client.proxy.ResponseParser;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.guava.Suppliers;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.network.http.HttpClientManager;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * ApiClient 单例
 */
public class ApiClientHolder {

    /**
     * Memoized and wrapped in a synchronized supplier, so createClient runs once, on the first
     * getClient call, and every later call gets that same instance.
     */
    private static final Supplier<HttpServiceProxy> client = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<HttpServiceProxy>() {
        @Override
        public HttpServiceProxy get() {
            return createClient();
        }

        public HttpServiceProxy createClient() {
            // The main-looper Handler is where the proxy posts every Callback invocation, so
            // onResponse and onFailure both run on the main thread.
            return new HttpServiceProxy(HttpClientManager.getClient(), false, new Handler(Looper.getMainLooper()), new RequestBuilder(),
                    new JsonResponseParser());
        }
    }));

    private ApiClientHolder() {
    }


    public static HttpServiceProxy getClient() {
        return client.get();
    }

    /** 使用默认的json请求方式来带上 body 字段进行请求 */
    static class RequestBuilder implements RequestFactory {
        @Override
        public Request buildRequest(Post post, Method method, Object[] args) {
            // Params are matched to arguments by position, so the trailing callback and any
            // parameter without @Param are left out of the JSON body.
            Param[] paramAnnotations = RequestParams.getParamAnnotations(method);
            Map<String, Object> params = RequestParams.collectParams(paramAnnotations, args);
            String paramsJson = JsonHelper.toJson(params);
            return new Request.Builder().url( ApiUrlManager.getInstance().getUrl(
                    ServiceInfoManager.getInstance().getServerUrl(post.value()))).post(RequestBody.create(HttpServiceProxy.JSON_MEDIA_TYPE, paramsJson)).build();
        }

        @Override
        public Request buildRequest(Get get, Method method, Object[] args) {
            Param[] paramAnnotations = RequestParams.getParamAnnotations(method);
            Map<String, Object> params = RequestParams.collectParams(paramAnnotations, args);
            String url = RequestParams.appendParams(ServiceInfoManager.getInstance().getServerUrl(get.value()), params);
            return new Request.Builder().url( url + ApiUrlManager.getInstance().getBaseUrl()).get().build();
        }
    }

    static class JsonResponseParser implements ResponseParser {
        @Override
        public Object parse(Class<?> type, String rawResponse) throws Exception {
            return JsonHelper.fromJson(rawResponse, type);
        }
    }
}
