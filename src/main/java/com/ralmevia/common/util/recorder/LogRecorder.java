/*
 * Acts as a Logger printer: each print stamps the time on the caller's thread and queues the
 * formatted line on one background thread. That thread alone touches the writer and folder, so
 * open, print and uploadLog take effect strictly in call order without locks. Nothing is written
 * until open has set a folder, and lines printed before that are dropped. An upload copies app.log
 * into upload/name.log on the same thread, asks the server for an address through NetworkClient
 * and sends the copy with FileUploader. The outcome goes to the log and, optionally, to a toast.
 */
package com.ralmevia.common.util.recorder;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meelive.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.meelive.ingkee.base.utils.io.IoUtils;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.BaseResponse;
import com.meelive.ingkee.network.http.response.UploadResult;
import com.meelive.ingkee.network.upload.UploadRequestor;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.util.toast.ToastUtil;

import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Keeps the app's log in a file (one line a message, written on its own thread) and uploads it on
 * request: the file is copied under the name asked for, the server (urlKey UPLOAD_LOG_ADDRESS)
 * gives an address for it, and the copy is sent there.
 */
public final class LogRecorder implements Logger.Printer, UploadRequestor {

    private static final String TAG = "LogRecorder";
    private static final String LOG_FILE = "app.log";
    private static final String UPLOAD_FOLDER = "upload";
    /**
     * Indexed by the clamped level: 2 gives 'V', 4 gives 'I', 6 gives 'E' and 7 gives 'A', while 0
     * and 1 give '?'.
     */
    private static final String LEVELS = "??VDIWEA";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. The size is checked only when open runs, so the file can
     * grow past it until the next open.
     */
    private static final long MAX_LENGTH = 2 * 1024 * 1024;

    private static final LogRecorder INSTANCE = new LogRecorder();

    /**
     * The single worker thread is the only one using writer, folder and timeFormat.
     * SimpleDateFormat is not thread-safe, so keeping it confined to that thread matters.
     */
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new InkeThreadFactory("LogRecorder-", Thread.MIN_PRIORITY, true));
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private File folder;
    private Writer writer;

    private LogRecorder() {
    }

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    /** Records into app.log of the folder from now on, after what it holds. */
    void open(final File logFolder) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Closes the previous writer first, so reopening or switching folders does not
                // leave the old file handle open.
                IoUtils.closeQuietly(writer);
                writer = null;
                folder = logFolder;
                try {
                    // The result of mkdirs is ignored; if the folder cannot be made, opening the
                    // stream below throws FileNotFoundException, which the catch handles.
                    logFolder.mkdirs();
                    File log = new File(logFolder, LOG_FILE);
                    // A log grown past MAX_LENGTH is started afresh.
                    writer = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(log, log.length() < MAX_LENGTH), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // On failure the writer stays null, so later prints are silently dropped until
                    // an open succeeds.
                    Log.w(TAG, "cannot open the log file", e);
                }
            }
        });
    }

    @Override
    public void print(final int level, final String message) {
        // The time is taken here rather than on the worker, so the stamp shows when the message
        // was logged even if the queue is behind.
        final long time = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (writer == null) {
                    return;
                }
                try {
                    // The level is clamped into 0..7 before indexing LEVELS, so level 9 prints 'A'
                    // and -1 prints '?'.
                    writer.write(timeFormat.format(new Date(time)) + " "
                            + LEVELS.charAt(Math.min(Math.max(level, 0), LEVELS.length() - 1)) + " " + message + "\n");
                    // Flushing after each line means a later copy for upload sees every line
                    // written before it.
                    writer.flush();
                } catch (IOException e) {
                    Log.w(TAG, "cannot write the log file", e);
                }
            }
        });
    }

    /**
     * Uploads the log recorded so far as "name.log".
     *
     * @param showResult tell the user (a toast) whether it went up
     */
    public void uploadLog(final String name, final boolean showResult) {
        // Queuing the upload on the worker places it after every print already submitted, so the
        // copy contains those lines.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File copy = copyLog(name);
                if (copy == null) {
                    done(name, showResult, false);
                    return;
                }
                upload(name, copy, showResult);
            }
        });
    }

    /** A copy of the log under the name, or null when there is no log. */
    private File copyLog(String name) {
        // folder stays null until an open has run, and that case counts as no log.
        File log = folder == null ? null : new File(folder, LOG_FILE);
        if (log == null || !log.exists()) {
            return null;
        }
        // The upload sends a separate copy, so logging can continue into app.log meanwhile. A
        // later upload under the same name overwrites this copy.
        File copy = new File(new File(folder, UPLOAD_FOLDER), name + ".log");
        copy.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(log);
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return copy;
        } catch (IOException e) {
            Log.w(TAG, "cannot copy the log", e);
            // A partly written copy can stay on disk here; the caller treats null as a failed
            // upload.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    @SuppressWarnings("unchecked")
    private void upload(final String name, final File file, final boolean showResult) {
        final UploadFileEntity entity = new UploadFileEntity();
        entity.type = UploadFileEntity.TYPE_LOG;
        entity.task = name;
        entity.length = file.length();
        entity.filePath = file.getAbsolutePath();
        UploadUtils.fillFileInfo(entity, file);

        ReqUploadAddressParam param = new ReqUploadAddressParam();
        param.files = UploadUtils.buildUploadJson(Collections.singletonList(entity)).toString();
        // A cold Observable: the address request goes out only at the subscribe below, and it
        // emits the response object passed in here.
        Observable<UploadAddressResponse> address = NetworkClient.post(param, new UploadAddressResponse(), (byte) 0);
        address.flatMap(new Func1<UploadAddressResponse, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(UploadAddressResponse response) {
                // A failed envelope is turned into an error, so the error action below reports the
                // failure in the log and the toast.
                if (!response.isSuccess()) {
                    return Observable.error(new IOException("no upload address: " + response.getErrorMessage()));
                }
                // Only one file was listed in the request, so the first address belongs to it;
                // parserBody has already rejected an empty list.
                entity.uploadAddressEntity = response.getModel().response.get(0);
                return FileUploader.getInstance().upload(LogRecorder.this, entity);
            }
        }).subscribe(new Action1<UploadResult>() {
            @Override
            public void call(UploadResult result) {
                // Any 2xx status counts as success, e.g. 204. A 3xx, 4xx or 5xx counts as failure.
                boolean ok = result.code >= 200 && result.code < 300;
                if (ok) {
                    // The copy is deleted only on success, so a failed copy stays in upload/ until
                    // a later upload with the same name overwrites it.
                    file.delete();
                }
                done(name, showResult, ok);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.w(TAG, "log upload failed", e);
                done(name, showResult, false);
            }
        });
    }

    /**
     * This can be called from the worker thread or from an Rx callback thread, so the toast is
     * posted to the main looper.
     */
    private void done(final String name, boolean showResult, final boolean ok) {
        Logger.info("log %s upload %s", name, ok ? "done" : "failed");
        if (showResult) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(ok ? "日志已上传" : "日志上传失败");
                }
            });
        }
    }

    /** The files to upload, as UploadUtils.buildUploadJson gives them; the answer holds their addresses. */
    @URLBuilder.Request(urlKey = "UPLOAD_LOG_ADDRESS", builder = InkeDefaultURLBuilder.class)
    static class ReqUploadAddressParam extends ParamEntity {
        public String files;
    }

    static class UploadAddressResponse extends BaseResponse<UploadAddressResultEntity> {
        @Override
        public boolean parserBody(String body, JSONObject json) {
            // Builds the model from the raw body; returning false for an empty address list marks
            // the parse as failed.
            model = UploadUtils.parseUploadAddress(body);
            return !model.response.isEmpty();
        }
    }
}
