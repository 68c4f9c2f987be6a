/*
 * Uploads a local file as the raw body of an HTTP POST. upload looks up the target URL from
 * ServiceInfoManager under IMAGE_UPLOAD and hands doUpload to the RxExecutors IO pool; doUpload
 * streams the file in 5 KB chunks, reports whole-percent progress to the shared listener, reads
 * the response body, and delivers onSuccess or onFailure. Progress and result callbacks are all
 * posted through the one main-looper handler, so they run on the UI thread.
 */
package com.wellara.faceshop.profile.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.meelive.ingkee.base.utils.io.IoUtils;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Process-wide singleton: progressListener is shared by every upload.
 */
@Deprecated
public class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();

    private ProgressListener progressListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    private ImageUploader() {}

    public interface UploadCallback {
        void onStart();

        void onSuccess(final int responseCode, String body);

        void onFailure(int responseCode, String errorMsg, Throwable tr);
    }

    public void upload(final UploadCallback callback, String url, final String cacheFilePath) {

        Logger.log("dispatch:cacheFilePath: %s, uploadUrl: %s", cacheFilePath, url);
        // The server URL is resolved on the caller's thread before the task is queued.
        final String serverUrl = ServiceInfoManager.getInstance().getServerUrl("IMAGE_UPLOAD");
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                doUpload(serverUrl, cacheFilePath, callback);
            }
        });
    }

    @WorkerThread
    private void doUpload(final String uploadUrl, String cacheFilePath, final UploadCallback callback) {
        Logger.log("uploadFile:cacheFilePath: %s, uploadUrl: %s", cacheFilePath, uploadUrl);

        File uploadFile = new File(cacheFilePath);
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        InputStream is = null;

        try {

            // openConnection does not connect yet; the settings below have to be made before
            // getOutputStream, which opens the connection.
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(10000);   //设置超时的时间
            connection.setRequestMethod("POST");   //设置请求的方法为"POST"，默认是GET
            long fileLength = uploadFile.length();
            Logger.log("uploadFile:fileLength: %s", fileLength);
            // Content-Length is the file size taken before streaming, and the same length is the
            // divisor for progress, so the file should keep its size while it uploads.
            connection.setRequestProperty("Content-Length", String.valueOf(fileLength));
            connection.setDoOutput(true);      //post请求必须设置允许输出 默认false
            connection.setDoInput(true);       //设置允许输入 默认true

            long uploadedSize = 0;
            outputStream = connection.getOutputStream();
            fileInputStream = new FileInputStream(uploadFile);
            // The file is read in 5120-byte chunks; the last read may be shorter, and only len
            // bytes of it are written.
            int bufferSize = 5 * 1024;
            int len = 0;
            byte[] buffer = new byte[bufferSize];
            int oldProgress = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);   //先将缓冲区中的数据输出
                uploadedSize += len;
                // Percent of bytes sent, truncated. Example: a 12000-byte file gives 42 after 5120
                // bytes, 85 after 10240 and 100 at 12000.
                int progress = (int) ( ( ( uploadedSize * 100f ) / fileLength ) );
                Logger.log("progress:" + progress + "oldProgress:" + oldProgress);
                // A value is posted only when it differs from the last one posted, so an upload
                // sends at most about 100 posts; since oldProgress starts at 0, a 0 percent step
                // is never posted, and with no listener nothing is posted.
                if (null != progressListener && progress != oldProgress) {
                    oldProgress = progress;
                    final int progressFinal = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(progressFinal);
                        }
                    });
                }
            }

            is = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            // Codes of 400 and above read the error stream, which can be null; an empty stream
            // replaces it so the reader below yields an empty body.
            if (null == is) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            InputStreamReader isr = new InputStreamReader(is);    //节点流 字节流转字符流
            BufferedReader reader = new BufferedReader(isr);
            String line;
            String result = "";
            // Lines are joined with no separator, so a multi-line body arrives as one line.
            while (null != ( line = reader.readLine() )) {
                result += line;
            }
            Logger.log("result:" + result);

            is.close();
            fileInputStream.close();
            outputStream.close();
            connection.disconnect();
            final int responseCode = connection.getResponseCode();
            Logger.log("responseCode:" + responseCode);
            final String responseBody = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only exactly 200 counts as success; any other code, 201 included, goes to
                    // onFailure with the body as message and a null throwable.
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        Logger.log("图片上传成功");
                        callback.onSuccess(responseCode, responseBody);
                    } else {
                        callback.onFailure(responseCode, responseBody, null);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // URL and IO errors report code 0 with the exception text and the exception itself.
            notifyFailure(e, callback);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(e, callback);
        } finally {
            // These closes matter on the exception path; on success the same objects were already
            // closed above.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(outputStream);
            if (null != connection) {
                connection.disconnect();
            }
        }

    }

    /**
     * Posts like the other results, so onFailure from this path also runs on the UI thread.
     */
    private void notifyFailure(final Exception e, final UploadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(0, e.toString(), e);
            }
        });
    }

}
