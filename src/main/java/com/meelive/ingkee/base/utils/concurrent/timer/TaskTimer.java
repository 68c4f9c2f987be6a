package com.meelive.ingkee.base.utils.concurrent.timer;

import java.util.Timer;

/**
 * Runs {@link ScheduledTask}s on one daemon background thread.
 */
public class TaskTimer {

    private final Timer timer = new Timer("TaskTimer", true);

    /** First run after delayMs, then every periodMs (fixed delay). */
    public void schedule(ScheduledTask task, int delayMs, int periodMs) {
        timer.schedule(task, delayMs, periodMs);
    }

    /** Stops the thread; scheduled tasks do not run again. */
    public void cancel() {
        timer.cancel();
    }
}
