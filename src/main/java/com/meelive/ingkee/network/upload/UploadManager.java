/*
 * Builds one OkHttp request whose body is the file's bytes, typed application/octet-stream, and
 * sends it through the shared client. It then wraps the status code and body text in an
 * UploadResult. The requestor argument is not read. Because fromCallable defers the work, nothing
 * is sent until subscription, and each new subscription sends the file again. An IOException from
 * the call reaches the subscriber as onError.
 */
package com.meelive.ingkee.network.upload;

import com.meelive.ingkee.network.http.HttpClientManager;
import com.meelive.ingkee.network.http.response.UploadResult;
import com.meelive.ingkee.network.upload.param.ReqUploadParam;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sends a file as the body of one HTTP request to an upload address.
 */
public final class UploadManager {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private UploadManager() {
    }

    /** A cold Observable: uploads on an io thread when subscribed and emits the server's answer. */
    public static Observable<UploadResult> upload(final UploadRequestor requestor, final ReqUploadParam param) {
        return Observable.fromCallable(new Callable<UploadResult>() {
            @Override
            public UploadResult call() throws IOException {
                // A null method falls back to POST; a method of "PUT" sends a PUT with the same
                // body.
                Request.Builder builder = new Request.Builder().url(param.url)
                        .method(param.method == null ? "POST" : param.method, RequestBody.create(OCTET_STREAM, param.file));
                for (Map.Entry<String, String> header : param.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                // try-with-resources closes the response, which releases its connection; the body
                // text is read inside the block, before that close.
                try (Response response = HttpClientManager.getClient().newCall(builder.build()).execute()) {
                    // A missing body gives an empty string, and a non-2xx status still emits a
                    // result rather than an error, so callers must check the code themselves.
                    return new UploadResult(response.code(), response.body() == null ? "" : response.body().string());
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
