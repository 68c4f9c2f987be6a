package com.meelive.ingkee.base.utils.concurrent.timer;

import java.util.TimerTask;

/**
 * A task for {@link TaskTimer}; cancel() stops its further runs.
 */
public abstract class ScheduledTask extends TimerTask {
}
