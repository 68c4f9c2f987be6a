/*
 * Holds at most one BroadcastConnection and hands parsed broadcast messages to subscribers.
 * subscribe reuses the connection when the slot matches and otherwise replaces it. unsubscribe
 * sends an unsubscribe at once but closes the socket only after two minutes, and a new subscribe
 * in that window cancels the close. Reads and writes of current and the pending close go through
 * one lock, while messages arrive from the connection's handler through emitMessage into a shared
 * subject.
 */
package com.wellara.faceshop.connection.broadcast;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.user.UserManager;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

@SuppressWarnings("unused")
public class BroadcastManager {
    /**
     * Guarded by lock; null when no room has been subscribed or after clearCurrent.
     */
    private static BroadcastConnection current;
    private static final Object lock = new Object();
    private static Subscription delayedUnsubscribe;
    /**
     * A PublishSubject only delivers messages that arrive after a subscriber joins; earlier
     * broadcasts are not replayed.
     */
    private static final PublishSubject<JSONObject> messages = PublishSubject.create();

    private BroadcastManager() {
    }

    public static Observable<JSONObject> observeMessages() {
        // Buffers without bound for slow subscribers, so messages are not dropped for lack of
        // demand.
        return messages.asObservable().onBackpressureBuffer();
    }

    static void emitMessage(String data) {
        com.meelive.ingkee.base.utils.log.Logger.debug("接收到广播消息", data);
        // Strings that BusJson cannot parse into an object give null and are dropped silently.
        JSONObject jsonObj = BusJson.parseJsonObject(data);
        if (jsonObj != null) {
            messages.onNext(jsonObj);
        }
    }

    private static void cancelDelayedUnsubscribe() {
        synchronized (lock) {
            if (delayedUnsubscribe != null && !delayedUnsubscribe.isUnsubscribed()) {
                delayedUnsubscribe.unsubscribe();
            }
        }
    }

    public static BroadcastConnection getCurrent() {
        synchronized (lock) {
            return current;
        }
    }

    public static void subscribe(@NonNull String liveId, int slot) {
        com.meelive.ingkee.base.utils.log.Logger.info(true, "sa 订阅新的房间, liveId: %s, slot: %s", liveId, slot);
        // Cancelling first keeps a pending two-minute close from shutting down the connection
        // reused below.
        cancelDelayedUnsubscribe();

        BroadcastConnection currConn = getCurrent();

        if (currConn != null && currConn.slot == slot) {
            // slot not changed
            currConn.changeLiveId(liveId);
            return;
        }

        if (currConn != null) {
            // A different slot means a different host, so the old socket is closed and a new
            // connection is built with the current user's uid.
            currConn.close();
        }

        int uid = UserManager.getSingleton().getUid();

        BroadcastConnection newConn = new BroadcastConnection(uid, slot);
        newConn.setLiveId(liveId);
        // The liveId is set before startConnect, so the subscribe supplier already has the room
        // when the channel comes up.
        newConn.startConnect();
        synchronized (lock) {
            current = newConn;
        }
    }

    /**
     * delay disconnect for 2 minutes
     */
    public static void unsubscribe() {
        com.meelive.ingkee.base.utils.log.Logger.info(true, "sa 取消订阅");
        cancelDelayedUnsubscribe();

        BroadcastConnection currConn = getCurrent();
        if (currConn != null) {
            currConn.disconnect();
        }

        // When this fires, clearCurrent closes whichever connection is current at that moment.
        Subscription delayedTask = RxExecutors.Computation.delay(new Action0() {
            @Override
            public void call() {
                clearCurrent();
            }
        }, 2, TimeUnit.MINUTES);

        synchronized (lock) {
            delayedUnsubscribe = delayedTask;
        }
    }

    public static void clearCurrent() {
        BroadcastConnection currConn = getCurrent();
        if (currConn != null) {
            currConn.close();
        }

        synchronized (lock) {
            current = null;
        }
    }

    /**
     * Called on a network change: a current connection that has dropped reconnects, and no
     * connection means nothing to do.
     */
    public static void reconnectIfNeeded() {
        BroadcastConnection currConn = getCurrent();
        if (currConn != null && !currConn.isConnected()) {
            currConn.reconnect();
        }
    }

    static RemoteSocketAddr getCurrentAddr() {
        BroadcastConnection currConn = getCurrent();
        if (currConn == null) {
            // Returned so trackers can read ip and port without a null check when no connection
            // exists; its port is 0.
            return new RemoteSocketAddr("", 0);
        }
        return currConn.remoteAddr;
    }

}
