package com.ralmevia.common.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated taps: a call on a view counts as recent when the last call on the same view that
 * was let through is less than the interval ago.
 */
public class ActionThrottle {

    private static final long DEFAULT_INTERVAL_MS = 500;
    private static final Map<View, Long> lastCalls = new WeakHashMap<>();

    public static boolean isRecentCall(View view) {
        return isRecentCall(DEFAULT_INTERVAL_MS, view);
    }

    /**
     * @return true when the call should be dropped; otherwise the call is recorded as the latest
     */
    public static synchronized boolean isRecentCall(long intervalMs, View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastCalls.get(view);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastCalls.put(view, now);
        return false;
    }
}
