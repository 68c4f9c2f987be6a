/*
 * Merges user-connection events and room broadcasts into one stream, keeps only messages for the
 * current room, and fans them out to registered MessageObservers through java.util.Observable.
 * LiveRoom.enter calls subscribe, which replaces any earlier stream. Each JSON message with a
 * non-empty ev inside its b object is wrapped in a pooled PooledMessage, filtered by
 * LiveIdUtils.matchesLive, then dispatched and recycled. Observers must read type and payload
 * during the callback, since the wrapper is reused afterwards.
 */
package com.wellara.faceshop.message;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.Log;

import com.ralmevia.common.util.CrashReportAction1;
import com.wellara.faceshop.connection.broadcast.BroadcastManager;
import com.wellara.faceshop.connection.userconnection.UaManager;

import java.util.Observable;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class MessageDispatcher extends Observable {

  private static Subscription subscription;

  private static final MessageDispatcher instance = new MessageDispatcher();

  private MessageDispatcher() {}

  public static MessageDispatcher getInstance() {
    return instance;
  }

  void subscribe(final String roomId) {
    // Only one room stream lives at a time; the old one is dropped before the new room's stream
    // starts.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    subscription = buildStream(roomId)
            .onErrorResumeNext(buildStream(roomId))
            .subscribe(new Action1<PooledMessage>() {
                @Override
                public void call(PooledMessage pooledMessage) {
                    // Exceptions from observers are caught here so one bad message does not end
                    // the subscription.
                    try {
                        dispatch(pooledMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("严重问题", "ALERT, Serious Problem Happens", e);
                    }
                }
            }, new CrashReportAction1("长链接消息处理失败"));
  }

  @NonNull private static rx.Observable<PooledMessage> buildStream(final String roomId) {
    return rx.Observable.merge(UaManager.observeEvents(), BroadcastManager.observeMessages())
            .map(new Func1<JSONObject, PooledMessage>() {
                @Override
                public PooledMessage call(JSONObject json) {
                    return toMessage(json);
                }
                public PooledMessage toMessage(JSONObject json) {
                    JSONObject body = json.optJSONObject("b");
                    // Messages without a b object or an ev value map to null, which the filter
                    // below drops.
                    if (body == null) {
                        return null;
                    }
                    String type = body.optString("ev");
                    if (TextUtils.isEmpty(type)) {
                        return null;
                    }
                    return PooledMessage.obtain(type, json);
                }
            }).filter(new Func1<PooledMessage, Boolean>() {
                @Override
                public Boolean call(PooledMessage pooledMessage) {
                    return matches(pooledMessage);
                }

                public Boolean matches(PooledMessage pooledMessage) {
                    return pooledMessage != null
                            && LiveIdUtils.matchesLive(pooledMessage.payload, roomId);
                }
            }).onBackpressureBuffer();
  }

  public void clearObservers() {
    deleteObservers();
  }

  public void addListener(MessageObserver observer) {
    addObserver(observer);
  }

  public void removeListener(MessageObserver observer) {
    deleteObserver(observer);
  }

  public void dispatch(PooledMessage message) {
    // Without setChanged, notifyObservers would skip every observer.
    setChanged();
    try {
      notifyObservers(message);
    } finally {
      // Recycled in finally so the wrapper returns to the pool even if an observer throws;
      // observers must not keep it.
      message.recycle();
    }
  }

  static class PooledMessage {
    /**
     * Keeps at most 10 idle wrappers for reuse.
     */
    private static final Pools.Pool<PooledMessage> pool = new Pools.SimplePool<>(10);
    public String type;
    public JSONObject payload;

    private PooledMessage() {
    }

    public static PooledMessage obtain(String type, JSONObject payload) {
      PooledMessage message = pool.acquire();
      // An empty pool falls back to a fresh instance.
      if (message == null) {
        message = new PooledMessage();
      }
      message.type = type;
      message.payload = payload;
      return message;
    }

    void recycle() {
      type = null;
      payload = null;
      pool.release(this);
    }
  }
}
