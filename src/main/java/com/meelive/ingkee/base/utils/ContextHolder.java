/*
 * Keeps one process-wide Application in a static field that setContext fills; every other accessor
 * reads through it for strings, package data, display metrics and the screen size. setContext must
 * run first, because each accessor except isDebuggable dereferences the field and throws
 * NullPointerException while it is still null.
 */
package com.meelive.ingkee.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Holds the application; set once by the Application before anything else runs.
 */
public final class ContextHolder {

    private static Application sApplication;

    private ContextHolder() {
    }

    /**
     * A later call replaces the stored application.
     */
    public static void setContext(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static String getPackageName() {
        return sApplication.getPackageName();
    }

    public static PackageManager getPackageManager() {
        return sApplication.getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo() {
        return sApplication.getApplicationInfo();
    }

    /** The main process carries the package name. */
    public static String getMainProcessName() {
        return sApplication.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return sApplication.getResources().getDisplayMetrics();
    }

    /**
     * Reads the display metrics anew on each call and returns them in pixels, width first.
     */
    public static Size getScreenSize() {
        DisplayMetrics dm = getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Returns false instead of throwing when setContext has not run yet; otherwise it tests the
     * FLAG_DEBUGGABLE bit of the application flags.
     */
    public static boolean isDebuggable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
