/*
 * Keeps a broadcast connection coming back after it drops. An exception, a failed connect or an
 * inactive channel calls reconnect and then checks again every second until the connection is up
 * or shut down. The flag passed to reconnect is true only for read or write timeouts and handshake
 * failures. At most one follow-up check is pending, because scheduling a new one cancels the last.
 */
package com.wellara.faceshop.connection.broadcast;

import com.wellara.faceshop.connection.core.ConnectionListener;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeFailedException;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

class SaRetryPolicy extends ConnectionListener.ConnectionListenerAdapter {

    private static final String TAG = "SaRetryPolicy";

    private final BroadcastConnection connection;
    private volatile Subscription retryTask;

    SaRetryPolicy(BroadcastConnection connection) {
        this.connection = connection;
    }

    public void onException(Throwable ex) {
        // Only these three exception types set the flag; every other exception still reconnects,
        // with false.
        boolean retryable = isRetryable(ex);
        scheduleRetry(retryable);
    }

    private boolean isRetryable(Throwable ex) {
        return ex instanceof ReadTimeoutException
            || ex instanceof WriteTimeoutException
            || ex instanceof HandshakeFailedException;
    }

    public void onConnectFailed(Throwable ex) {
        scheduleRetry(false);
    }

    public void onChannelInactive() {
        scheduleRetry(false);
    }

    private void scheduleRetry(final boolean retry) {
        final BroadcastConnection connection = this.connection;
        // These two checks end the loop: a shut-down or connected connection schedules nothing
        // more.
        if (connection.isShutdown()) {
            return;
        }

        if (connection.isConnected()) {
            return;
        }

        // The same flag is passed on every round, so a loop started by a timeout keeps
        // reconnecting with true.
        connection.reconnect(retry);

        // keep retrying every second until connected or shut down
        scheduleTask(new Runnable() {
            public void run() {
                scheduleRetry(retry);
            }
        });
    }

    private void scheduleTask(Runnable task) {
        // Cancelling any pending check before starting a new one means several callbacks in a row
        // leave one timer, not parallel loops.
        Subscription retryTask = this.retryTask;
        if (retryTask != null && !retryTask.isUnsubscribed()) {
            retryTask.unsubscribe();
        }
        this.retryTask = RxExecutors.Computation.delay(task, 1, TimeUnit.SECONDS);
    }
}
