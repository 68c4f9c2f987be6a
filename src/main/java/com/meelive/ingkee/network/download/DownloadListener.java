package com.meelive.ingkee.network.download;

/**
 * Told the steps of one download, on the thread that downloads.
 */
public interface DownloadListener {

    void onDownloadStart(String url);

    void onDownloadProgress(DownloadTask task);

    void onDownloadSuccess(DownloadTask task);

    void onDownloadError(DownloadTask task, String url, Exception e);
}
