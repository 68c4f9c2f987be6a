/*
 * Keeps one socket to a broadcast host chosen by slot and subscribes it to one live room at a
 * time. The pipeline built in initPipeline decodes frames and runs a SubscribeHandler that reads
 * the room id through a supplier. It forwards each broadcast string to
 * BroadcastManager.emitMessage and sends heartbeats. doConnect and disconnect send subscribe and
 * unsubscribe on the open channel without closing it, and the constructor attaches the retry,
 * logging and tracking listeners before BroadcastManager starts the connect.
 */
package com.wellara.faceshop.connection.broadcast;

import android.support.annotation.CallSuper;

import com.wellara.faceshop.connection.config.ConnTimeouts;
import com.wellara.faceshop.connection.config.SaHostCache;
import com.wellara.faceshop.connection.core.BaseConnection;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.handler.FrameDecoder;
import com.wellara.faceshop.connection.core.handler.PacketEncoder;
import com.wellara.faceshop.connection.core.handler.heartbeat.PingHandler;
import com.wellara.faceshop.connection.core.handler.broadcast.BroadcastHandler;
import com.wellara.faceshop.connection.core.handler.subscribe.SubscribeHandler;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.support.Actions;
import com.meelive.ingkee.base.utils.ObjectUtils;
import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.log.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressWarnings("unused")
public class BroadcastConnection extends BaseConnection {
    /**
     * Read by the subscribe supplier on network threads, hence volatile; it is written only under
     * the object lock, through setLiveId and changeLiveId.
     */
    public volatile String liveId;
    /**
     * Picks the host from SaHostCache and is fixed for the life of the connection, so a new slot
     * needs a new connection.
     */
    public final int slot;
    /**
     * Replaced each time initPipeline builds a pipeline, so it belongs to the latest channel.
     */
    private volatile SubscribeHandler subscribeHandler;

    BroadcastConnection(int uid, int slot) {
        super(UInt32.of(uid));
        this.slot = slot;
        // The listeners are added in the constructor, before the caller runs startConnect, so the
        // retry policy and trackers see the first connecting and failure callbacks.
        addListener(new SaRetryPolicy(this));
        addListener(new BroadcastConnectionListener(this));
        new BroadcastTracker().registerTrackers(this);
    }

    synchronized void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Both branches subscribe, so asking for the room already set re-sends the subscribe request
     * on the current channel.
     */
    synchronized void changeLiveId(String liveId) {
        if (ObjectUtils.isEqual(liveId, this.liveId)) {
            doConnect();
            return;
        }
        this.liveId = liveId;
        doConnect();
    }

    @Override
    protected RemoteSocketAddr resolveAddress() {
        return SaHostCache.getSaHost(slot);
    }

    @Override
    protected void configureBootstrap(Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        // The value is multiplied by 1000 because Netty takes milliseconds, so a setting of 10
        // becomes a 10000 ms connect timeout.
        int saTimeout = ConnTimeouts.getSaTimeout();
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, saTimeout * 1000);
    }

    @Override
    @CallSuper
    protected void initPipeline(ChannelPipeline pipeline) {
        // Inbound data passes the decoder, subscribe handler, broadcast handler, heartbeat, read
        // timeout and state handler in that order. The encoder sits before the subscribe handler,
        // so packets written from later handlers are encoded on the way out. After 140 s with
        // nothing read, ReadTimeoutHandler raises ReadTimeoutException, which SaRetryPolicy treats
        // as retryable.
        pipeline.addLast("write-timeout", new WriteTimeoutHandler(5, TimeUnit.SECONDS))
                .addLast("decoder", new FrameDecoder())
                .addLast("encoder", new PacketEncoder())
                .addLast("subscribe-handler", createSubscribeHandler())
                .addLast("broadcast-receiver", new BroadcastHandler(Actions.safeAction1(new Action1<String>() {
                    public void call(String data) {
                        BroadcastManager.emitMessage(data);
                    }
                })))
                .addLast("heartbeat", new PingHandler(messageType, 120))
                .addLast("dead-link-check", new ReadTimeoutHandler(140, TimeUnit.SECONDS))
                .addLast("connection-state-change-aware", createChannelHandler());
    }

    private synchronized SubscribeHandler getSubscribeHandler() {
        return subscribeHandler;
    }

    /**
     * The supplier reads liveId on every call rather than capturing it, so a room set later by
     * changeLiveId is the one the handler subscribes with.
     */
    private synchronized SubscribeHandler createSubscribeHandler() {
        return this.subscribeHandler = new SubscribeHandler(messageType, new Supplier<String>() {
            public String get() {
                return currentLiveId();
            }

            public String currentLiveId() {
                return BroadcastConnection.this.liveId;
            }
        });
    }

    /**
     * Needs an active channel: before that it only logs, and the handler stays null until the
     * first pipeline exists.
     */
    public void doConnect() {
        if (!isConnected()) {
            Logger.error("channelInActive 不能订阅");
            return;
        }

        ChannelHandlerContext context = getChannelContext();
        SubscribeHandler subscribeHandler = getSubscribeHandler();
        if (subscribeHandler != null) {
            subscribeHandler.subscribe(context);
        }
    }

    /**
     * Sends an unsubscribe on the open channel but leaves the socket up, which lets
     * BroadcastManager reuse it for the next room.
     */
    void disconnect() {
        if (!isConnected()) {
            Logger.error("channelInActive 不能取消订阅");
            return;
        }

        ChannelHandlerContext context = getChannelContext();
        SubscribeHandler subscribeHandler = getSubscribeHandler();
        if (subscribeHandler != null) {
            subscribeHandler.unsubscribe(context);
        }
    }

    @Override
    public String toString() {
        // messageType, built from the uid in the constructor, is printed under the uid label.
        return "BroadcastConnection{" +
                "uid=" + messageType +
                ", slot=" + slot +
                ", liveId=" + liveId +
                ", remoteSocketAddr=" + remoteAddr +
                '}';
    }
}
