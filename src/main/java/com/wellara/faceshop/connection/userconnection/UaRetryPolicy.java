/*
 * Schedules reconnects for one BaseConnection after a failed connect, an exception or an inactive
 * channel. Each failure takes a delay from the delay table by attempt count, and the count grows
 * until onChannelActive resets it. Only the newest delayed task is kept in subscription, so a new
 * failure cancels the pending one. When a task runs it stops if the connection is shut down or
 * connected; otherwise it reconnects and schedules itself again 2 s later.
 */
package com.wellara.faceshop.connection.userconnection;

import com.wellara.faceshop.connection.core.BaseConnection;
import com.wellara.faceshop.connection.core.ConnectionListener.ConnectionListenerAdapter;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeFailedException;
import com.meelive.ingkee.base.utils.guava.Preconditions;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

// 断线后的重连策略.
class UaRetryPolicy extends ConnectionListenerAdapter {
    private static final String TAG = "UaRetryPolicy";
    /**
     * Indexed by attempt and clamped: attempts 0 to 2 wait 1 s, 3 to 5 wait 2 s, and attempt 9
     * uses min(5, 9) = 5, which is 2 s.
     */
    private static final int[] RETRY_DELAYS_IN_SEC = new int[]{1, 1, 1, 2, 2, 2}; // 用完后一直用最后的 2s.
    private final BaseConnection connection;
    /**
     * Grows once per failure in nextDelaySeconds and goes back to 0 only in onChannelActive.
     */
    private int attempt = 0; // 只在 synchronized 内读写.
    /**
     * Holds whichever delayed task retry or replaceTask scheduled last; volatile because listener
     * callbacks and the delayed task can touch it.
     */
    private volatile Subscription subscription;

    UaRetryPolicy(BaseConnection conn) {
        connection = conn;
    }

    /**
     * 连接失败.
     */
    @Override
    public void onConnectFailed(Throwable e) {
        super.onConnectFailed(e);
        // A failed connect always reconnects with async false.
        retry(false);
    }

    /**
     * 连接后通讯时异常.
     */
    @Override
    public void onException(Throwable e) {
        super.onException(e);
        // async is true only for read or write timeouts and handshake failures, and that flag is
        // handed to reconnect unchanged.
        retry(isRetryable(e));
    }

    private boolean isRetryable(Throwable e) {
        return e instanceof ReadTimeoutException
                || e instanceof WriteTimeoutException
                || e instanceof HandshakeFailedException;
    }

    /**
     * 连接断开.
     */
    @Override
    public void onChannelInactive() {
        super.onChannelInactive();
        retry(false);
    }

    /**
     * 连接成功.
     */
    @Override
    public void onChannelActive() {
        super.onChannelActive();
        synchronized (this) {
            // Taken under the same lock as nextDelaySeconds, so the next disconnect after a
            // success starts again at the first delay.
            attempt = 0;
        }
    }

    // 计算下次重连间距.
    private synchronized int nextDelaySeconds() {
        int idx = Math.min(RETRY_DELAYS_IN_SEC.length - 1, attempt);
        attempt += 1;
        // Always holds because of the clamp above.
        Preconditions.checkState(idx <= RETRY_DELAYS_IN_SEC.length - 1);
        return RETRY_DELAYS_IN_SEC[idx];
    }

    // 按固定步调重试 connect.
    private void retry(final boolean async) {
        // The delay is taken when the failure happens. Each failure advances attempt and replaces
        // any task that is still pending.
        int delay = nextDelaySeconds();
        Subscription old = subscription;
        // Cancelling the pending task keeps one retry chain alive rather than one per failure.
        if (old != null && !old.isUnsubscribed()) {
            old.unsubscribe();
        }
        subscription = RxExecutors.Computation.delay(new Runnable() {
            @Override
            public void run() {
                BaseConnection chain = connection;
                // This check is what ends the chain; without it the 2 s loop below would never
                // stop.
                if (chain.isShutdown() || chain.isConnected()) return; // 已关闭或已连上则不再重连.
                chain.reconnect(async);
                // Here this is the Runnable, so the same task with the same async flag runs again
                // in 2 s and repeats the check above.
                replaceTask(this);
            }
        }, delay, TimeUnit.SECONDS);
    }

    // 取消上一次尚未执行的任务, 2s 后再执行一次.
    private void replaceTask(Runnable invoke) {
        Subscription old = subscription;
        // Same cancel-then-replace step as retry, so a self-rescheduled task and a
        // failure-triggered task never both stay pending.
        if (old != null && !old.isUnsubscribed()) {
            old.unsubscribe();
        }
        // This follow-up task and tasks created by retry() share the same tracked subscription.
        subscription = RxExecutors.Computation.delay(invoke, 2, TimeUnit.SECONDS);
    }
}
