package com.ralmevia.common.util.recorder;

/**
 * One place to upload a file to, as the server hands it out: where and how to send it, and where
 * the file can be read afterwards.
 */
public class UploadAddressEntity {

    /** The HTTP method to send the file with ("PUT" or "POST"). */
    public String method;

    public String url;

    /** Where the uploaded file can be read. */
    public String effect_url;

    /** Null when the server named no headers. */
    public UploadAddressHeaderEntity headers;

    /** Null when the server named no form. */
    public UploadAddressFormEntity formModel;

    /** The local file to send there. */
    public String fileLocalPath;
}
