/*
 * Registers lifecycle callbacks on the Application that count activities between onStart and
 * onStop. isPageVisible reports true while that count is above zero. The count is static state
 * written by the callbacks and readable from any thread, which is why it is an AtomicInteger. init
 * has to run before the first activity starts, or that start is never counted.
 */
package com.meelive.inke.base.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Knows whether one of the app's pages (activities) is on screen.
 */
public final class TrackHelper {

    private static final AtomicInteger startedPages = new AtomicInteger();
    private static Application registeredOn;

    private TrackHelper() {
    }

    /** Starts counting the app's started activities; a second call on the same app does nothing. */
    public static synchronized void init(Application application) {
        // Passing a different Application resets the count to zero and registers a fresh set of
        // callbacks on it.
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        startedPages.set(0);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedPages.incrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A stop with no counted start, such as an activity started before init, would
                // push the count to -1. Clamping it back to 0 means the next start makes a page
                // visible again.
                if (startedPages.decrementAndGet() < 0) {
                    startedPages.set(0);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isPageVisible() {
        return startedPages.get() > 0;
    }
}
