package com.ralmevia.common.util.recorder;

/**
 * A file to upload: what the server is told about it when the address is asked for, and the
 * address it got.
 */
public class UploadFileEntity {

    /** The kind of file, {@link #TYPE_LOG} for a log. */
    public int type;

    /** Size in bytes. */
    public long length;

    /** Names the upload, e.g. the log's name. */
    public String task;

    public String filePath;

    public String realMd5;

    public String base64;

    public UploadAddressEntity uploadAddressEntity;

    public static final int TYPE_LOG = 1;
}
