/*
 * Finds the name of the running process and caches it in a volatile static field. On API 28 and
 * later the platform reports the name directly. Earlier versions scan the running app processes
 * for the current pid, which needs ContextHolder to be set.
 */
package com.meelive.ingkee.base.utils.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.meelive.ingkee.base.utils.ContextHolder;

import java.util.List;

/**
 * The name of the process this code runs in.
 */
public final class Processes {

    private static volatile String processName;

    private Processes() {
    }

    /** The current process's name, or null when it cannot be found. */
    public static String getProcessName() {
        // A null result is not cached, so a failed lookup is tried again on the next call.
        if (processName == null) {
            processName = findProcessName();
        }
        return processName;
    }

    private static String findProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) ContextHolder.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            // The list can hold several processes, so the entry is matched by the current pid.
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
