/*
 * Turns an interface whose methods carry @Get or @Post into a dynamic proxy that sends each call
 * asynchronously through OkHttp. create builds one CallInvoker per annotated method, caches the
 * proxy per interface, and routes every call through an InvocationHandler to that invoker. The
 * invoker asks the RequestFactory for a Request, enqueues it, parses the body with the
 * ResponseParser into the class given as the first argument, and posts the result or error to the
 * last argument's Callback via the Handler. Optional validation rejects methods that break these
 * argument and return-type rules when the proxy is created.
 */
package com.ralmevia.common.network.client.proxy;

import android.os.Handler;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态代理模块。
 * <p>
 * 此模块提供 `HttpServiceProxy`
 * 1. 用 annotations 来构造 requests
 * 2. 解析 responses
 *
 * 约束:
 *
 * 1. `请求部分`:
 * 支持 'Get' 和 'Post' 请求
 *
 * 2. `结果部分`:
 * 返回值只能是 void / Void 类型
 * 第一个参数是 请求结果的class (用以解析返回数据)
 * 最后一个参数是 Callback<Class>
 * parsers 需要自己提供
 *
 */
public class HttpServiceProxy {
    /**
     * Content type used by request factories for JSON request bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;
    private final Handler callbackHandler;
    private final RequestFactory requestFactory;
    private final ResponseParser responseParser;
    /** 校验 annotations 和方法类型（弥补 annotation 的弱校验功能） */
    private final boolean validate;
    /** Cached service instances */
    private final Map<Class<?>, Object> serviceCache = new HashMap<>();

    public HttpServiceProxy(OkHttpClient httpClient, boolean validate, Handler callbackHandler,
                            RequestFactory requestFactory, ResponseParser responseParser) {
        this.httpClient = httpClient;
        this.validate = validate;
        this.callbackHandler = callbackHandler;
        this.requestFactory = requestFactory;
        this.responseParser = responseParser;
    }

    /** 创建动态代理 */
    public <T> T create(final Class<T> service) {
        // Only the map accesses are locked; building the proxy and its handlers happens outside
        // the lock.
        synchronized (this) {
            Object instance = serviceCache.get(service);
            if (instance != null) {
                return (T) instance;
            }
        }
        // Runs whether or not validate is set, so passing a class rather than an interface always
        // fails here.
        validateInterface(service);

        final Map<Method, CallInvoker> handlers = new HashMap<>();
        // getMethods includes public methods inherited from superinterfaces; methods with neither
        // annotation get no handler.
        for (Method method: service.getMethods()) {
            // 提取并校验 annotations
            if (validate) {
                validateAnnotations(method);
                validateReturnType(method);
                validateParamCount(method);
                validateCallbackParam(method);
                validateFirstParam(method);
                validateParamAnnotations(method);
            }
            // @Get is checked first, so with validation off a method carrying both annotations is
            // treated as a GET.
            Get get = method.getAnnotation(Get.class);
            if (get != null) {
                handlers.put(method, createGetHandler(get, method));
            } else {
                Post post = method.getAnnotation(Post.class);
                if (post != null) {
                    handlers.put(method, createPostHandler(post, method));
                }
            }
        }

        final InvocationHandler daynamicProxy = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods get identity semantics: equals compares references, hashCode is
                // the identity hash, and toString (the remaining case) gives the interface name,
                // '@' and the hex identity hash, e.g. Api@1b6d3586.
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    if ("equals".equals(name)) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(name)) {
                        return System.identityHashCode(proxy);
                    }
                    return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
                // invoke only enqueues the request, so the proxy call returns before the response
                // arrives; returning null matches the void or Void return type these methods must
                // declare.
                CallInvoker invoker = handlers.get(method);
                invoker.invoke(args);
                return null;
            }
        };
        // Uses the interface's own class loader so the generated proxy class can see the
        // interface.
        Object instance = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, daynamicProxy);
        synchronized (this) {
            serviceCache.put(service, instance);
        }
        return (T) instance;
    }

    /**
     * One instance per annotated method. invoke enqueues the call and returns immediately.
     */
    private abstract static class CallInvoker {
        abstract void invoke(Object[] args);
    }

    /**
     * Builds the POST invoker; createGetHandler follows the same flow and differs only in calling
     * the Get overload of buildRequest.
     */
    private CallInvoker createPostHandler(final Post post, final Method method) {
        return new CallInvoker() {
            @Override
            void invoke(Object[] args) {
                // Request building runs on the caller's thread, so factory exceptions surface from
                // the proxy call itself rather than through the Callback.
                Request request = requestFactory.buildRequest(post, method, args);
                // Positional contract: the last argument is the Callback and the first is the bean
                // class; an argument of another type throws ClassCastException here.
                final Callback callback = lastCallback(args);
                final Class<?> beanClass = extractBeanClass(args);
                httpClient.newCall(request).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call, e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        try {
                            // Runs on an OkHttp worker thread, so the body read and parse happen
                            // off the handler thread; the HTTP status is not checked, so error
                            // bodies are parsed the same way.
                            String result = response.body().string();
                            final Object parsedResponse = responseParser.parse(beanClass, result);
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(call, response, parsedResponse);
                                }
                            });
                        } catch (final Exception e) {
                            // Any read or parse exception is reported through onFailure instead of
                            // propagating to OkHttp.
                            e.printStackTrace();
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(call, e);
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    private static Callback lastCallback(Object[] args) {
        return (Callback) args[args.length - 1];
    }

    private static Class<?> extractBeanClass(Object[] args) {
        return (Class<?>) args[0];
    }

    private CallInvoker createGetHandler(final Get get, final Method method) {
        return new CallInvoker() {
            @Override
            void invoke(Object[] args) {
                Request request = requestFactory.buildRequest(get, method, args);
                final Callback callback = lastCallback(args);
                final Class<?> beanClass = extractBeanClass(args);
                httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call, e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            final Object parsedResponse = responseParser.parse(beanClass, result);
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(call, response, parsedResponse);
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            callbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(call, e);
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    /** 校验是用 Get 还是 Post 注解 */
    private void validateAnnotations(Method method) {
        // Exactly one of @Get and @Post must be present; none or both throws.
        Get get = method.getAnnotation(Get.class);
        boolean hasGet = get != null;
        Post post = method.getAnnotation(Post.class);
        boolean hasPost = post != null;
        if (!hasGet && !hasPost) {
            throw new RuntimeException("\u6ca1\u6709 @Get \u6216\u8005 @Post \u6ce8\u89e3");
        } else if (hasGet && hasPost) {
            throw new RuntimeException("@Get \u548c @Post \u6ce8\u89e3\u5e94\u8be5\u6709\u4e14\u53ea\u6709\u4e00\u4e2a");
        }
    }

    private void validateCallbackParam(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (!parameterTypes[parameterTypes.length - 1].isAssignableFrom(Callback.class)) {
            throw new RuntimeException("\u6700\u540e\u4e00\u4e2a\u53c2\u6570\u7c7b\u578b\u5e94\u8be5\u4e3a Callback \u7c7b\u578b");
        }
    }

    private void validateParamCount(Method method) {
        // Fewer than two parameters cannot hold both the bean class and the Callback.
        if (method.getParameterTypes().length < 2) {
            throw new RuntimeException("\u5e94\u8be5\u81f3\u5c11\u67092\u4e2a\u53c2\u6570\uff1a\u8981\u89e3\u6790\u7684bean type\uff0c\u548c callback");
        }
    }

    private void validateReturnType(Method method) {
        Class<?> returnType = method.getReturnType();
        // Accepts only void or Void returns, since the invocation handler always returns null.
        if (!returnType.isAssignableFrom(void.class) && !returnType.isAssignableFrom(Void.class)) {
            throw new RuntimeException("\u8fd4\u56de\u503c\u7c7b\u578b\u5e94\u8be5\u4e3avoid \u6216\u8005 Void");
        }
    }

    private void validateInterface(Class<?> service) {
        if (!service.isInterface()) {
            throw new RuntimeException("\u53ea\u80fd\u5bf9 interface \u8fdb\u884c\u52a8\u6001\u4ee3\u7406");
        }
    }

    private void validateFirstParam(Method method) {
        // The first parameter must be typed as Class, since extractBeanClass casts args[0] to
        // Class.
        if (!method.getParameterTypes()[0].isAssignableFrom(Class.class)) {
            throw new RuntimeException("\u7b2c\u4e00\u4e2a\u53c2\u6570\u5e94\u8be5\u662f\u8981\u89e3\u6790\u7684bean\u7684 class \u6216\u8005 type");
        }
    }

    private void validateParamAnnotations(Method method) {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // With exactly two parameters, the bean class and the Callback, there is nothing in
        // between to check.
        if (parameterAnnotations.length == 2) {
            return;
        }

        // Every middle parameter, from index 1 to length - 2, needs @Param; e.g. with four
        // parameters indices 1 and 2 are checked, while the first and last are exempt.
        for (int i = 1, size = parameterAnnotations.length - 1; i < size; i++) {
            Annotation[] annotations = parameterAnnotations[i];
            if (!hasParamAnnotation(annotations)) {
                throw new RuntimeException("impossible");
            }
        }
    }

    private static boolean hasParamAnnotation(Annotation[] annotations) {
        for (Annotation annotation: annotations) {
            if (annotation instanceof Param) {
                return true;
            }
        }
        return false;
    }
}
