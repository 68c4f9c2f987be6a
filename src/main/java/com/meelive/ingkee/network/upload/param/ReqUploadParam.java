package com.meelive.ingkee.network.upload.param;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file to send to an upload address, with the HTTP method and headers the address asks for.
 */
public class ReqUploadParam {

    public final String url;

    public final File file;

    /** "PUT" or "POST"; POST when not set. */
    public String method;

    private final Map<String, String> headers = new LinkedHashMap<>();

    public ReqUploadParam(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void headers(LinkedHashMap<String, String> values) {
        headers.putAll(values);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
