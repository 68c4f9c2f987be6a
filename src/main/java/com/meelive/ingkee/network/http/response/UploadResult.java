package com.meelive.ingkee.network.http.response;

/**
 * The upload address's answer: HTTP status and body.
 */
public class UploadResult {

    public final int code;

    public final String body;

    public UploadResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
