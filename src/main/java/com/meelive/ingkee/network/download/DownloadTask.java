/*
 * Holds one download's URL, target path, status and byte counts. Downloader writes status and
 * progress from its io thread, while other threads read them through the volatile fields.
 */
package com.meelive.ingkee.network.download;

/**
 * One download and how far it got.
 */
public class DownloadTask {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    private final String url;
    private final String filePath;
    private volatile int status = STATUS_WAITING;
    private volatile long downloaded;
    private volatile long total;

    DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    /** Part done, 0..1 (0 while the size is unknown). */
    public float getProgress() {
        // For example, 512 downloaded of a total of 2048 gives 0.25; a total of -1, which OkHttp
        // reports for an unknown length, gives 0.
        return total <= 0 ? 0f : (float) downloaded / total;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
