/*
 * Downloads an upgrade APK in the background, shows its progress in a notification and, once the
 * file is saved, checks its MD5 against the expected value. It then either opens the system
 * installer or, in mode 4, posts an UpdateEvent for other code to handle. onStartCommand reads the
 * upgrade info and URL from the intent and calls startDownload. The downloader's callbacks pass
 * through sendDownloadMessage into the Handler, so notification updates and onDownloadComplete run
 * on the main thread. updateModel must be set before startDownload, because the file name, the
 * notification suppression and the checksum check all read it; the notification objects exist only
 * after showNotification, so later steps test them for null.
 */
package com.wellara.faceshop.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.ralmevia.library.storage.StoragePaths;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.update.entity.UpdateModel;
import com.wellara.faceshop.update.event.UpdateEvent;
import com.wellara.faceshop.update.util.BrandIcon;
import com.wellara.faceshop.update.util.FileMd5;
import com.wellara.faceshop.update.util.StringUtil;
import com.wellara.faceshop.update.util.VersionUtil;
import com.meelive.ingkee.network.download.DownloadListener;
import com.meelive.ingkee.network.download.DownloadTask;
import com.meelive.ingkee.network.download.Downloader;
import com.meelive.ingkee.network.download.param.ReqDonwloadParam;
import com.meelive.ingkee.network.http.DefaultSubscriber;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级服务，实现后台下载升级包功能
 */

public class UpdateService extends Service {

    public static String TAG = "UpdateService";

    public static final int RETRY_COUNT = 3;

    /**
     * Values of Message.what that the handler understands; any other value makes it stop the
     * service.
     */
    public static final int MSG_NOTIFY_START = 1;//弹出下载升级包的通知
    public static final int MSG_PROGRESS = 2;//下载升级包的进度
    public static final int MSG_DOWNLOAD_SUCCESS = 3;//下载升级包成功
    public static final int MSG_DOWNLOAD_FAIL = 4;//下载升级包失败

    public static final String EXTRA_UPDATE_INFO = "UPDATE_INFO";//升级包的信息
    /**
     * Used only when the UpdateModel in EXTRA_UPDATE_INFO has no non-empty upgrade.url.
     */
    public static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";//升级包下载的URL
    /**
     * Mode 755 gives the owner full access and everyone else read and execute; installApk appends
     * a directory or file path to it.
     */
    public static final String CHMOD_PREFIX = "chmod 755 ";//赋权限命令的前缀

    //Notification
    private NotificationManager notificationManager = null;
    private Notification.Builder notificationBuilder = null;
    private Intent mainIntent = null;
    private PendingIntent pendingIntent = null;
    /**
     * Stays 0 until startDownload derives it from the digits in the APK file name, e.g.
     * "app_120.apk" gives 1200; reusing one id makes each notify replace the previous
     * notification.
     */
    private int notificationId = 0;
    //end

    private String downloadUrl;//升级包下载的URL
    private UpdateModel updateModel;//升级包的信息

    /**
     * Loaded in onCreate, and reloaded before a progress update if it is empty.
     */
    private String notificationTitle;

    private int downloadState = -1;//下载的状态

    /**
     * Created during construction on the main thread, so every message is handled there; it is set
     * to null once the service is finishing, which makes later messages be dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_START://弹出下载升级包的通知
                    showNotification();
                    break;
                case MSG_PROGRESS://下载升级包的进度
                    // Builder and manager are still null before the start message and stay null in
                    // mode 4, so progress is not shown in those cases.
                    if (notificationBuilder != null && notificationManager != null && msg.obj != null && msg.obj instanceof DownloadTask) {
                        // The task's progress is scaled by 100 and printed with two decimals, so
                        // 0.4567 becomes "45.67%".
                        String percent = String.format("%.2f", ((DownloadTask) msg.obj).getProgress() * 100F) + "%";
                        if (StringUtil.isEmpty(notificationTitle)) {
                            notificationTitle = getResources().getString(R.string.download_doing);
                        }
                        notificationBuilder.setContentTitle(notificationTitle).setContentText(percent).setContentIntent(pendingIntent);
                        notificationManager.notify(notificationId, notificationBuilder.getNotification());
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS://下载升级包成功
                    if (msg.obj != null && msg.obj instanceof DownloadTask) {
                        DownloadTask downloadTask = (DownloadTask) msg.obj;
                        onDownloadComplete(downloadTask);
                    }
                    break;
                case MSG_DOWNLOAD_FAIL://下载升级包失败
                    // On failure the same notification switches to the failure text, and the
                    // service stops even if no notification was shown.
                    if (notificationBuilder != null && notificationManager != null) {
                        String content = getResources().getString(R.string.inke_name);
                        notificationBuilder.setContentTitle(content).setContentText(getResources().getString(R.string.download_apk_fail)).setContentIntent(pendingIntent);
                        notificationManager.notify(notificationId, notificationBuilder.getNotification());
                    }
                    stopSelf();
                    break;
                default:
                    // Unknown message codes end the service as well.
                    stopSelf();
            }
        }
    };

    /**
     * Returns without stopping the service when the path is empty, the file is missing or no
     * upgrade info was given; otherwise every branch ends in stopSelf, either directly or through
     * installApk.
     */
    private void onDownloadComplete(DownloadTask downloadFile) {
        String localUrl = downloadFile.getFilePath();
        if (StringUtil.isEmpty(localUrl))
            return;
        File file = new File(localUrl);
        if (!file.exists())
            return;

        if (updateModel == null || updateModel.upgrade == null) {
            return;
        }

        // md5File returns upper-case hex or null on a read error; the comparison ignores case, and
        // a null or empty digest counts as a mismatch.
        boolean md5Fail = false;
        String fileMd5 = FileMd5.md5File(file);
        if (StringUtil.isEmpty(fileMd5) || !updateModel.upgrade.md5.equalsIgnoreCase(fileMd5)) {
            md5Fail = true;
        }
        // Mode 4 never had a notification because showNotification returns early, so a bad file
        // just stops the service and a good one goes to EventBus subscribers with the task instead
        // of being installed here.
        if (updateModel.upgrade.mode == 4) {
            if (md5Fail) {
                stopSelf();
                return;
            }
            // Clearing the handler first means no late progress or failure message can act on the
            // service after the event is posted.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            //发送下载完成事件
            EventBus.getDefault().post(new UpdateEvent(updateModel, downloadFile));
            stopSelf();
            return;
        } else {
            if (md5Fail) {
                // A checksum mismatch is reported only through the notification; the downloaded
                // file is left where it is.
                if (notificationBuilder != null && notificationManager != null) {
                    String content = getResources().getString(R.string.app_name);
                    Notification notification = notificationBuilder.setContentTitle(content).setContentText(getResources().getString(R.string.update_apk_fail)).setContentIntent(pendingIntent).getNotification();
                    notificationManager.notify(notificationId, notification);
                }
            } else {
                //安装升级包
                int type = updateModel.upgrade.mode;
                // Reached only after the checksum matched.
                installApk(localUrl);
            }
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationTitle = getResources().getString(R.string.download_doing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages and nulls the handler, so downloader callbacks that arrive after
        // destruction are ignored by sendDownloadMessage.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    /**
     * Builds the download notification, which starts at "0%" and opens MainActivity on tap; in
     * mode 4 it returns before creating anything, and that keeps every later notification update
     * switched off.
     */
    private void showNotification() {
        if (updateModel != null && updateModel.upgrade != null && updateModel.upgrade.mode == 4) {
            return;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        String content = getResources().getString(R.string.inke_name);
        mainIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        Notification notification = notificationBuilder.setSmallIcon(BrandIcon.defaultIcon())
                .setContentTitle(content)
                .setContentText("0%")
                .setContentIntent(pendingIntent)
                .getNotification();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 开始下载升级包
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras there is nothing to download, so only the default result is returned.
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        updateModel = (UpdateModel) intent.getSerializableExtra(EXTRA_UPDATE_INFO);
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        // The URL inside the upgrade info takes precedence over the plain EXTRA_DOWNLOAD_URL
        // extra.
        if (updateModel != null && updateModel.upgrade != null && !StringUtil.isEmpty(updateModel.upgrade.url)) {
            downloadUrl = updateModel.upgrade.url;
        }

        DownloadTask localFile = Downloader.getTask(downloadUrl);
        // If the downloader already holds a task for this URL with status 2, no second download is
        // started.
        if (localFile != null && localFile.getStatus() == 2) {
            return super.onStartCommand(intent, flags, startId);
        }
        startDownload(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets mode 755 on the APK and its two enclosing directories by shell command; a failed
     * command is only printed and installation goes on. It then builds the install intent, points
     * the notification (if one exists) at it with a sound, launches the installer directly and
     * stops the service.
     */
    public void installApk(String apkPath) {
        try {
            File f = new File(apkPath);
            if (f.getParentFile() != null) {
                Runtime.getRuntime().exec(CHMOD_PREFIX + f.getParentFile().getAbsolutePath());
                if (f.getParentFile().getParentFile() != null) {
                    Runtime.getRuntime().exec(CHMOD_PREFIX + f.getParentFile().getParentFile().getAbsolutePath());
                }
            }

            String cmdStr = CHMOD_PREFIX + apkPath;
            Runtime.getRuntime().exec(cmdStr);
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            Intent localIntent = installIntent(getApplicationContext(), new File(apkPath));
            // Manager and pendingIntent are set only by showNotification, which also creates the
            // builder, so this guard covers the builder too.
            if (notificationManager != null && pendingIntent != null) {
                // Tapping the notification now reopens the installer instead of MainActivity.
                pendingIntent = PendingIntent.getActivity(this, 0, localIntent, 0);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                String content = getResources().getString(R.string.inke_name);
                notificationBuilder.setContentTitle(content);
                notificationBuilder.setContentText(getResources().getString(R.string.download_apk_finish));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(notificationId, notificationBuilder.getNotification());
            }
            startActivity(localIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * The system's install screen for the package; from N on the file goes through the app's
     * FileProvider.
     */
    static Intent installIntent(Context context, File apk) {
        Uri uri = Uri.fromFile(apk);
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any existing flags; the read grant lets the installer open the
            // content URI.
            localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority is the package name plus ".fileProvider" and must match a provider
            // declared by the app, otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
        } else {
            // Before N the installer receives a plain file URI.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Standard MIME type for Android package files.
        localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        return localIntent;
    }

    /**
     * Appends the version digits to the URL's last path segment: ".../app.apk" with version
     * "1.2.0" gives "app_120.apk", and without a version it gives "app.apk". An empty URL falls
     * back to the resource name of inke_name, which ends up as "inke_name.apk". A segment with no
     * dot makes substring throw, and the catch then builds the segment plus ".apk", e.g.
     * ".../download" gives "download.apk".
     */
    private String buildApkFileName(String url) {
        String result = getResources().getResourceName(R.string.inke_name);
        StringBuilder sb = new StringBuilder();
        try {
            if (!StringUtil.isEmpty(url)) {
                result = url.substring(url.lastIndexOf("/") + 1);
                if (updateModel != null && updateModel.upgrade != null && !StringUtil.isEmpty(updateModel.upgrade.version)) {
                    String prefix = result.substring(0, result.lastIndexOf(".")).trim();
                    String suffix = result.substring(result.lastIndexOf(".")).trim();
                    sb.append(prefix)
                            .append("_")
                            .append(updateModel.upgrade.version.replace(".", ""))
                            .append(suffix);
                } else {
                    sb.append(result);
                }
            } else {
                sb.append(result);
                sb.append(".apk");
            }
        } catch (Exception e) {
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
            sb.append(result);
            sb.append(".apk");
            e.printStackTrace();
        }
        // Spaces are removed and getName keeps only the part after the last "/", so the result is
        // a bare file name.
        return new File(sb.toString().trim().replace(" ", "")).getName();
    }

    /**
     * Builds the request, derives the notification id from the file name and registers a listener
     * whose callbacks each forward a non-null task to the handler; the returned download stream is
     * subscribed with a DefaultSubscriber.
     */
    private void startDownload(String url) {
        ReqDonwloadParam reqDonwloadParam = buildDownloadParam(url);
        // parseVersion throws NumberFormatException when the digits in the file name form a value
        // beyond the int range.
        notificationId = VersionUtil.parseVersion(reqDonwloadParam.fileName);
        Downloader.download(new DownloadListener() {
            @Override
            public void onDownloadStart(String s) {
                // The start callback carries no task, so only the message code is sent.
                if (s != null) {
                    sendDownloadMessage(MSG_NOTIFY_START, null);
                }
            }

            @Override
            public void onDownloadProgress(DownloadTask task) {
                if (task != null) {
                    sendDownloadMessage(MSG_PROGRESS, task);
                }
            }

            @Override
            public void onDownloadSuccess(DownloadTask task) {
                if (task != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_SUCCESS, task);
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, String s, Exception e) {
                if (task != null) {
                    sendDownloadMessage(MSG_DOWNLOAD_FAIL, task);
                }
            }
        }, reqDonwloadParam).subscribe(new DefaultSubscriber("UpdateService startDownLoad()"));
    }

    /**
     * A null handler, after onDestroy or after a mode-4 completion, makes this drop the message;
     * obtainMessage takes a recycled Message.
     */
    private void sendDownloadMessage(int what, DownloadTask task) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    private ReqDonwloadParam buildDownloadParam(String url) {
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        // The file is saved under the shared download directory, using the name from
        // buildApkFileName.
        param.folder = StoragePaths.getDownloadDir().getAbsolutePath();
        param.fileName = buildApkFileName(url);
        return param;
    }

    private void releaseResources() {

    }

}
