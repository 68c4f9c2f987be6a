package com.ralmevia.common.network;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.HttpWorker;
import com.meelive.ingkee.network.http.ResponseListener;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.BaseResponse;

import rx.Observable;

/**
 * The app's way to send a request: the param object (urlKey and fields), the response it is parsed
 * into, optionally a listener told on the main thread. Each method returns a cold Observable that
 * sends when subscribed and emits the response the caller gave (also when it failed; check
 * {@code isSuccess}). get/fetch/send send a GET; post/submit/sendRequest/request a POST.
 * The byte the callers pass is not read by this layer.
 */
@SuppressWarnings("rawtypes")
public final class NetworkClient {

    private NetworkClient() {
    }

    private static Observable send(String method, ParamEntity param, BaseResponse response, ResponseListener listener) {
        return HttpWorker.getInstance(ContextHolder.getAppContext()).send(method, param, response, listener);
    }

    public static Observable get(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.GET, param, response, null);
    }

    public static Observable get(ParamEntity param, BaseResponse response, ResponseListener listener, byte flags) {
        return send(HttpWorker.GET, param, response, listener);
    }

    public static Observable fetch(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.GET, param, response, null);
    }

    public static Observable send(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.GET, param, response, null);
    }

    public static Observable post(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.POST, param, response, null);
    }

    public static Observable post(ParamEntity param, BaseResponse response, ResponseListener listener, byte flags) {
        return send(HttpWorker.POST, param, response, listener);
    }

    public static Observable submit(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.POST, param, response, null);
    }

    public static Observable sendRequest(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.POST, param, response, null);
    }

    public static Observable request(ParamEntity param, BaseResponse response, byte flags) {
        return send(HttpWorker.POST, param, response, null);
    }

    public static Observable request(ParamEntity param, BaseResponse response, ResponseListener listener, byte flags) {
        return send(HttpWorker.POST, param, response, listener);
    }
}
