/*
 * Polls a condition every 20 ms, draining the main looper's queue before each sleep so callbacks
 * posted from other threads run, and fails with an AssertionError once 20 s pass.
 */
package com.wellara.faceshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while requests answer on other threads.
 */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain runs tasks posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
