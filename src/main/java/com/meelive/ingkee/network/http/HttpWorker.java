/*
 * Runs a request in a fixed order on an io thread: check the class's annotation, build and parse
 * the URL, check connectivity, gather the fields as parameters, send through the shared
 * OkHttpClient, then parse the answer into the caller's response. A failing step records code -1
 * with a resource message on the response and stops there, and delivery still happens. The one
 * instance holds the latest context passed to getInstance and a cache of URLBuilder instances by
 * class, shared by all requests.
 */
package com.meelive.ingkee.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.BaseResponse;
import com.wellara.faceshop.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends a request described by a {@link ParamEntity}: its {@link URLBuilder.Request} annotation
 * names the urlKey and the builder that turns it into a URL, its fields are the parameters (query
 * of a GET, form of a POST). The answer is parsed into the response the caller passes, which the
 * returned Observable emits (on an io thread) and the listener, if any, is told on the main thread.
 * A request that gets no answer still emits its response, failed with code -1.
 */
public class HttpWorker {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private static volatile HttpWorker instance;

    /**
     * Overwritten by every getInstance call; requests already running read whichever context is
     * current, both for strings and for the connectivity check.
     */
    private volatile Context context;
    /**
     * Holds one builder per class, made lazily by buildUrl. Two threads that miss at the same time
     * may each create one, and the later put stays.
     */
    private final Map<Class<?>, URLBuilder> builders = new ConcurrentHashMap<>();

    private HttpWorker() {
    }

    /** The worker, checking connectivity through the given context from now on. */
    public static HttpWorker getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpWorker.class) {
                if (instance == null) {
                    instance = new HttpWorker();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /** Sends the request as a POST. */
    @SuppressWarnings("rawtypes")
    public Observable request(ParamEntity param, BaseResponse response, ResponseListener listener, byte flags) {
        return send(POST, param, response, listener);
    }

    /**
     * @param method {@link #GET} or {@link #POST}
     */
    @SuppressWarnings("rawtypes")
    public Observable send(final String method, final ParamEntity param, final BaseResponse response,
                           final ResponseListener listener) {
        // Cold: each subscription sends the request again into the same response object,
        // overwriting its fields.
        return Observable.fromCallable(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() {
                // An exception thrown by execute, such as buildUrl's IllegalStateException, leaves
                // the callable, so the Observable errors and the listener is not told.
                execute(method, param, response);
                // deliver() only posts to the main thread, so the Observable can emit before the
                // listener has run.
                deliver(response, listener);
                return response;
            }
        }).subscribeOn(Schedulers.io());
    }

    private void execute(String method, ParamEntity param, BaseResponse response) {
        response.paramEntity = param;
        URLBuilder.Request config = param.getClass().getAnnotation(URLBuilder.Request.class);
        // A class without the annotation counts as disabled and fails without touching the
        // network.
        if (config == null || !config.enabled()) {
            Logger.warn("http request not enabled: %s", param.getClass().getName());
            response.fail(BaseResponse.CODE_NO_NETWORK, context.getString(R.string.network_connect_server_error));
            return;
        }
        String url = buildUrl(config, param);
        // An empty URL and one OkHttp cannot parse both end up null here, which is the no-address
        // case.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Logger.warn("http no address for %s", config.urlKey());
            response.fail(BaseResponse.CODE_NO_NETWORK, context.getString(R.string.network_connect_server_error));
            return;
        }
        if (!isConnected()) {
            Logger.warn("http %s: no network", config.urlKey());
            response.fail(BaseResponse.CODE_NO_NETWORK, context.getString(R.string.net_unavailable));
            return;
        }
        Map<String, String> params = collectParams(param);
        Request.Builder builder = new Request.Builder();
        // Any method other than GET is sent as a form POST.
        if (GET.equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(httpUrl).post(form.build());
        }
        Request request = builder.build();
        try (Response answer = HttpClientManager.getClient().newCall(request).execute()) {
            // The body is read whatever the HTTP status. parse() decides success from dm_error in
            // the JSON, so a non-2xx page that is not JSON fails as unreadable.
            String body = answer.body() == null ? null : answer.body().string();
            Logger.info("http %s %s -> %d", method, request.url(), answer.code());
            response.parse(body);
        } catch (IOException e) {
            Logger.warn("http %s %s failed: %s", method, request.url(), e);
            response.fail(BaseResponse.CODE_NO_NETWORK, context.getString(R.string.global_default_network_error));
        }
    }

    private String buildUrl(URLBuilder.Request config, ParamEntity param) {
        // builder wins when it is set; otherwise urlBuilder is used. For example, @Request(urlKey
        // = "x", urlBuilder = B.class) leaves builder at its default, so B is chosen.
        Class<? extends URLBuilder> type = config.builder() != URLBuilder.class ? config.builder() : config.urlBuilder();
        // When neither names a builder, the param's requestUrl is the whole address; a null or
        // empty one then fails in execute as having no address.
        if (type == URLBuilder.class) {
            return param.requestUrl;
        }
        URLBuilder builder = builders.get(type);
        if (builder == null) {
            try {
                // The builder class needs an accessible no-argument constructor; otherwise the
                // wrapped exception ends the request.
                builder = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            builders.put(type, builder);
        }
        return builder.build(config.urlKey(), param);
    }

    /** The non-null fields a param class declares (ParamEntity's own are not parameters). */
    private static Map<String, String> collectParams(ParamEntity param) {
        Map<String, String> params = new LinkedHashMap<>();
        // Walks from the concrete class up to, but not into, ParamEntity, so requestUrl is never
        // sent as a parameter.
        for (Class<?> c = param.getClass(); c != null && c != ParamEntity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // containsKey skips a superclass field hidden by a same-named subclass field,
                // because the subclass is visited first.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || params.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(param);
                    if (value != null && value.getClass().isArray()) {
                        // An array goes as one indexed parameter per element: evidences[0], evidences[1] ...
                        for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                            params.put(field.getName() + "[" + i + "]", String.valueOf(java.lang.reflect.Array.get(value, i)));
                        }
                    } else if (value != null) {
                        // Null fields are left out; other values go through String.valueOf, so an
                        // int 3 becomes "3" and a Boolean becomes "true" or "false".
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("unchecked")
    private void deliver(final BaseResponse response, final ResponseListener listener) {
        // Without a listener, the response reaches the caller only through the Observable.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // isSuccess is true only when dm_error was 0 and the body parsed, so both a server
                // error code and a missing answer reach onFail.
                if (response.isSuccess()) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
    }
}
