/*
 * Each subscription to download() creates a DownloadTask, records it in TASKS under its URL and
 * runs the transfer on an io thread. run() moves the task from downloading to finished or failed.
 * It calls the listener at the start, on each whole-percent change and at the end. Failures are
 * caught inside run(), so the Observable emits the task in both outcomes and the caller checks its
 * status.
 */
package com.meelive.ingkee.network.download;

import com.meelive.ingkee.network.download.param.ReqDonwloadParam;
import com.meelive.ingkee.network.http.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads a file over HTTP into the param's folder, telling the listener the steps. Tasks are
 * remembered by URL, so a caller can see a download already finished or running.
 */
public final class Downloader {

    /**
     * Entries are never removed here; a second download of the same URL replaces the earlier task.
     */
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    private Downloader() {
    }

    public static DownloadTask getTask(String url) {
        return url == null ? null : TASKS.get(url);
    }

    /** A cold Observable: the download runs on an io thread when subscribed and emits its task. */
    public static Observable<DownloadTask> download(final DownloadListener listener, final ReqDonwloadParam param) {
        return Observable.fromCallable(new Callable<DownloadTask>() {
            @Override
            public DownloadTask call() {
                DownloadTask task = new DownloadTask(param.url, new File(param.folder, param.fileName).getAbsolutePath());
                // Stored before run(), so getTask() already returns the task while its bytes are
                // still arriving.
                TASKS.put(param.url, task);
                run(task, listener);
                return task;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static void run(DownloadTask task, DownloadListener listener) {
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        listener.onDownloadStart(task.getUrl());
        File file = new File(task.getFilePath());
        Request request = new Request.Builder().url(task.getUrl()).build();
        try (Response response = HttpClientManager.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, so it takes the same
            // catch path as a network failure.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File folder = file.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            long total = body.contentLength();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.setProgress(done, total);
                    // The listener is called only when the whole percent changes. reported starts
                    // at -1, so the first read always reports. With 1,000,000 bytes arriving in
                    // full 8192-byte reads, that is 101 calls instead of 123. With an unknown size
                    // the percent stays 0, so only the first read reports.
                    int percent = (int) (task.getProgress() * 100);
                    if (percent != reported) {
                        reported = percent;
                        listener.onDownloadProgress(task);
                    }
                }
            }
            task.setStatus(DownloadTask.STATUS_FINISHED);
            listener.onDownloadSuccess(task);
        } catch (Exception e) {
            // Any Exception from the request, from the file or from a listener callback inside the
            // try ends here and marks the task failed.
            task.setStatus(DownloadTask.STATUS_FAILED);
            listener.onDownloadError(task, task.getUrl(), e);
        }
    }
}
