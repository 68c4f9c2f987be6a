/*
 * Handles JPush broadcasts. Tapping a notification opens the splash screen with the live and shop
 * ids from the push's extra JSON, unless a page is already visible. A custom message goes to
 * PushCommandHandler, which may consume it as a command, and a notification merely arriving is
 * ignored. The static task helpers read or raise running tasks through ActivityManager, and
 * showNotification posts a local notification that opens MainActivity when tapped.
 */
package com.wellara.faceshop.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.splash.SplashActivity;
import com.wellara.faceshop.update.util.BrandIcon;
import com.meelive.inke.base.track.TrackHelper;
import com.meelive.ingkee.base.utils.log.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 极光推送 - PushReceiver
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before getAction, so nothing below dereferences it.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // A notification arriving needs no work here, and returning at once also skips the message
        // checks below.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            return;
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {

            LogUtil.log("用户点击通知栏");

            Log.i(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

            // Any exception is printed and swallowed so that a failure to start the activity does
            // not propagate out of the receiver.
            try {
                launchSplash(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // This chain is separate from the one above, so an opened-notification action matches
        // neither branch here and falls through to the end.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            String msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);

            //is command msg
            String extraString = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            // True means the content was a recognized command and has already been acted on.
            boolean commandHandled = PushCommandHandler.handleCommand(content, extraString);

            if (commandHandled) {
                return;
            }
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = JPushInterface.getRegistrationID(context);
        }
    }


    /**
     * Starts SplashActivity only when no page is visible and the extra JSON holds both a non-empty
     * liveid and shopid. For example, {"liveid":"12","shopid":"7"} starts it with both extras,
     * while a missing shopid starts nothing, because optString returns an empty string for absent
     * keys.
     */
    private static void launchSplash(@NonNull Context ctx, Intent jsonData) {
        if (TrackHelper.isPageVisible()) {
            LogUtil.log("有页面正在显示，不用启动了");
            return;
        }

        String extra = jsonData.getStringExtra(JPushInterface.EXTRA_EXTRA);

        if (!TextUtils.isEmpty(extra)) {
            try {

                JSONObject json = new JSONObject(extra);
                String liveId = json.optString("liveid");
                String shopId = json.optString("shopid");

                if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(shopId)) {
                    Intent intent = new Intent(ctx, SplashActivity.class);
                    intent.putExtra("liveid", liveId);
                    intent.putExtra("shopid", shopId);
                    // NEW_TASK is needed because a receiver's context is not an activity, and
                    // startActivity from such a context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                // Malformed extra JSON throws here, and no activity is started.
                e.printStackTrace();
            }
        }
    }


    /**
     * 平滑的唤醒上次的main activity
     */
    private static boolean bringTaskToFront(ActivityManager am) {
        try {
            // The first entry is the most recently active task; an empty list or any exception
            // makes the method return false.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(3);
            if (taskList != null && !taskList.isEmpty()) {
                ActivityManager.RunningTaskInfo task = taskList.get(0);
                am.moveTaskToFront(task.id, 0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 平滑的唤醒上次的main activity
     */
    private static boolean bringAppTaskToFront(ActivityManager am) {
        // getAppTasks exists only from API 21, so older devices return false without trying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                List<ActivityManager.AppTask> taskList = am.getAppTasks();
                if (taskList != null && !taskList.isEmpty()) {
                    ActivityManager.AppTask task = taskList.get(0);
                    if (task != null) {
                        task.moveToFront();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 弹出推送的通知
     */
    private void showNotification(Context ctx, String title, String content) {
        NotificationManager m = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(ctx, MainActivity.class);

        intent.setAction(Intent.ACTION_VIEW);

        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);

        Notification.Builder b = new Notification.Builder(ctx);

        b.setSmallIcon(BrandIcon.defaultIcon())
                .setTicker(title)
                .setContentTitle(title).setContentText(content)
                .setContentIntent(pi).setNumber(1);

        // getNotification is the pre-build() way to obtain the notification from the builder.
        Notification n = b.getNotification();

        // Auto-cancel removes the notification from the shade once it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;

        // Math.random() times 1000, truncated, gives 0 to 999, so ids fall in 1000 to 1999 and
        // successive notifications usually do not replace each other.
        m.notify((int) (Math.random() * 1000) + 1000, n);
    }


    /**
     * Returns the class name of the top activity in the most recent task, or null when no task is
     * reported.
     */
    public static String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }
}
