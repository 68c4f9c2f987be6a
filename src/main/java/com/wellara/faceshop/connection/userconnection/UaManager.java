/*
 * Manages one process-wide user connection and sends JSON messages over it. connect opens or
 * reuses a connection for the logged-in user, keepAlive and disconnect act on it, and
 * currentConnection reads it under a lock. sendMessage wraps the payload in a UaMessage, sends it
 * once or in a timed retry loop, and returns the SendResult stream for its key. Successful replies
 * are also split into JSON objects and published to observeEvents subscribers.
 */
package com.wellara.faceshop.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.MessageListener;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * UA长连（用来管理单推连接）
 */

public class UaManager {
    private UaManager() {
    }

    private static final String TAG = "UaManager";

    /**
     * The single connection; replaced by connect, cleared by disconnect, and read or written only
     * while holding lock.
     */
    private static UserConnection current = null;

    private static final Object lock = new Object();

    private static final PublishSubject<JSONObject> events = PublishSubject.create();

    /**
     * Publishes each object from the reply's business array in order; entries that are not JSON
     * objects are skipped, and a null array publishes nothing.
     */
    static void dispatchJson(InkeProtocolMessage response) {
        JSONArray jsonArray = BusJson.extractBusArray(response);

        if (jsonArray != null) {
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json == null) {
                    continue;
                }

                events.onNext(json);
            }
        }
    }

    public static Observable<JSONObject> observeEvents() {
        // Subscribers receive only events published after they subscribe.
        return events.asObservable().onBackpressureBuffer();
    }

    public static void connect() {
        // Without a logged-in user nothing happens, and any current connection is left as it is.
        if (!UserManager.getSingleton().isLoggedIn()) {
            return;
        }

        UserConnection conn = currentConnection();
        UInt32 uid = UInt32.of(UserManager.getSingleton().getUid());
        // A connection already made for the same uid is reconnected instead of replaced.
        if (conn != null && conn.messageType.equals(uid)) {
            conn.reconnect();
            return;
        }

        if (conn != null) {
            conn.close();
        }

        // The new connection starts connecting before it becomes current, so until the lock is
        // taken callers still see the old, closed one or null.
        conn = new UserConnection(uid);
        conn.startConnect();
        synchronized (lock) {
            current = conn;
        }
    }

    public static void keepAlive() {
        UserConnection conn = currentConnection();
        if (conn == null) {
            return;
        }

        // Only a connection that is not connected is asked to reconnect.
        if (!conn.isConnected()) {
            conn.reconnect();
        }
    }

    public static void disconnect() {
        UserConnection conn = currentConnection();
        if (conn != null) {
            conn.close();
        }

        synchronized (lock) {
            current = null;
        }
    }

    @Nullable
    public static UserConnection currentConnection() {
        synchronized (lock) {
            return current;
        }
    }

    @NonNull
    public static RemoteSocketAddr currentRemoteAddr() {
        UserConnection userConnection = currentConnection();
        if (userConnection == null) {
            // Returned instead of null when no connection exists, to keep the @NonNull contract.
            return new RemoteSocketAddr("", 0);
        }

        return userConnection.remoteAddr;
    }

    /**
     * 发送单推消息
     *
     * @param key     单推key
     * @param cmd     单推cmd
     * @param data    单推消息体
     * @param retries 单推是否重试
     * @return 单推消息返回对象
     */
    public static Observable<SendResult> sendMessage(@NonNull @Size(min = 1) final String key, @NonNull UInt16 cmd, @NonNull JSONObject data, final boolean retries) {
        // The JSON is serialized now, so later changes to data do not affect this send.
        final UaMessage message = new UaMessage(data.toString(), cmd, retries, key);

        if (retries) {
            // Set before dispatch so the retry loop finds the key enabled on its first check.
            UaMessage.enableRetry(key);
        }

        dispatchMessage(message);

        // The stream completes after the first SUCCESS, or after the first FAILED when retries are
        // off. With retries on, FAILED, TIMEOUT and RETRYING pass through and only success ends
        // it; takeUntil emits the finishing result before completing.
        return SendResult.observeResults(key).takeUntil(new Func1<SendResult, Boolean>() {
            @Override
            public Boolean call(SendResult value) {
                return isFinished(value);
            }

            private Boolean isFinished(SendResult result) {
                return result.state == SendResult.STATE_SUCCESS || (!retries && result.state == SendResult.STATE_FAILED);
            }
        }).doOnNext(new Action1<SendResult>() {
            @Override
            public void call(SendResult result) {
                handleResult(result);
            }

            private void handleResult(SendResult result) {
                if (result.state == SendResult.STATE_SUCCESS) {
                    // Runs once per subscriber, so a reply seen by two subscribers is dispatched
                    // to observeEvents twice.
                    dispatchJson(result.message);
                }
            }
        }).doOnNext(new Action1<SendResult>() {
            @Override
            public void call(SendResult result) {
                ignoreResult(result);
            }

            private void ignoreResult(SendResult result) {

            }
        });
    }

    public static Observable<SendResult> sendMessage(@NonNull @Size(min = 1) String key, @NonNull UInt16 cmd, @NonNull JSONObject data) {
        return sendMessage(key, cmd, data, false);
    }

    public static void dispatchMessage(UaMessage message) {
        UserConnection conn = currentConnection();
        // With no connection, this call makes no attempt and publishes nothing for the key.
        if (conn == null) {
            return;
        }

        if (message.shouldRetry) {
            // Each retry chain gets fresh shared state: a stop flag, the one listener reused by
            // every attempt, and the pending timer.
            retryLoop(message, new AtomicBoolean(false), new AtomicReference<MessageListener>(null), new AtomicReference<Subscription>(null));
            return;
        }

        sendOnce(message.uniqueKey, message.cmd, message.data);
    }

    /**
     * A single attempt: onStart, which RequestResponseHandler.send calls on an inactive channel,
     * publishes FAILED; a reply publishes SUCCESS with the message.
     */
    private static void sendOnce(final String uniqueKey, final UInt16 cmd, String data) {
        dispatch(cmd, data, new MessageListener() {
            @Override
            public void onStart() {
                SendResult.publish(uniqueKey, SendResult.STATE_FAILED, null);
            }

            @Override
            public void onMessage(InkeProtocolMessage msg) {
                SendResult.publish(uniqueKey, SendResult.STATE_SUCCESS, msg);
            }

            @Override
            public void onStop() {
            }
        });
    }

    private static boolean shouldContinue(AtomicBoolean stopped, UaMessage message) {
        // A chain keeps going until it has seen a reply or UaMessage.disableRetry is called for
        // its key.
        return !stopped.get() && UaMessage.isRetryEnabled(message.uniqueKey);
    }

    private static void retryLoop(final UaMessage message, final AtomicBoolean stopped, final AtomicReference<MessageListener> listenerRef,
                          final AtomicReference<Subscription> timerRef) {
        if (!shouldContinue(stopped, message)) {
            return;
        }

        // compareAndSet keeps the listener created on the first pass, so every attempt registers
        // the same object and a late reply to any earlier attempt also ends the chain.
        listenerRef.compareAndSet(null, new MessageListener() {
            @Override
            public void onStart() {
                SendResult.publish(message.uniqueKey, SendResult.STATE_FAILED, null);

                // After a failed start, the next attempt follows one second later, announced with
                // RETRYING, and replaces any timer already pending.
                if (shouldContinue(stopped, message)) {
                    Subscription timer = timerRef.get();
                    if (timer != null && !timer.isUnsubscribed()) {
                        timer.unsubscribe();
                    }

                    timer = RxExecutors.Computation.delay(new Action0() {
                        @Override
                        public void call() {
                            SendResult.publish(message.uniqueKey, SendResult.STATE_RETRYING, null);
                            retryLoop(message, stopped, listenerRef, timerRef);
                        }
                    }, 1, TimeUnit.SECONDS);
                    timerRef.set(timer);
                }
            }

            @Override
            public void onMessage(InkeProtocolMessage msg) {
                // Cancelling the pending timer here stops any further attempt from being
                // scheduled.
                Subscription timer = timerRef.get();
                if (timer != null && !timer.isUnsubscribed()) {
                    timer.unsubscribe();
                }

                // Only the first reply flips the flag, so SUCCESS is published once even if
                // several attempts are answered.
                if (stopped.compareAndSet(false, true)) {
                    SendResult.publish(message.uniqueKey, SendResult.STATE_SUCCESS, msg);
                }
            }

            @Override
            public void onStop() {
            }
        });
        // If the connection is gone, dispatch sends nothing, yet the timeout below is still armed,
        // so the chain keeps publishing TIMEOUT every two seconds until stopped or disabled.
        dispatch(message.cmd, message.data, listenerRef.get());

        if (shouldContinue(stopped, message)) {
            // Any timer still pending, including one onStart may have just set, is cancelled
            // before the two-second timeout is armed.
            Subscription timer = timerRef.get();
            if (timer != null && !timer.isUnsubscribed()) {
                timer.unsubscribe();
            }

            // If no reply arrives within two seconds, TIMEOUT is published and the next attempt
            // starts.
            timer = RxExecutors.Computation.delay(new Action0() {
                @Override
                public void call() {
                    SendResult.publish(message.uniqueKey, SendResult.STATE_TIMEOUT, null);
                    retryLoop(message, stopped, listenerRef, timerRef);
                }
            }, 2, TimeUnit.SECONDS);
            timerRef.set(timer);
        }

    }

    private static void dispatch(UInt16 cmd, String data, MessageListener listener) {
        // Reads the connection again at send time, since it may have been replaced or cleared
        // since the caller checked.
        UserConnection conn = currentConnection();
        if (conn == null) {
            return;
        }

        conn.sendJson(cmd, data, listener);
    }
}
