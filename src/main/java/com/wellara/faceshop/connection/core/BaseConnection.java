/*
 * Manages one reconnectable Netty TCP connection whose address and pipeline come from subclasses
 * through resolveAddress and initPipeline. Connection attempts run one at a time on a private
 * single-thread executor, each with its own one-thread event loop. reconnect tears down the
 * previous channel before submitting a new attempt, and close tears it down and marks the
 * connection shut down. The channel context, which isConnected checks, is recorded only when the
 * handler from createChannelHandler sees channelActive. Progress and channel events are fanned out
 * to the registered ConnectionListeners.
 */
package com.wellara.faceshop.connection.core;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.support.ChannelUtils;
import com.meelive.ingkee.base.utils.android.Networks;
import com.meelive.ingkee.base.utils.concurrent.InkeThreadFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 连接
 */

public abstract class BaseConnection{
    public final UInt32 messageType;// 连接的消息类型
    /**
     * The single thread serializes attempts: a new doConnect cannot start until the previous one
     * returns from awaitUninterruptibly.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new InkeThreadFactory("Inke-Connection-",10,false));
    /**
     * Handle of the latest submitted attempt. reconnect skips while it is unfinished, and
     * disconnect cancels it.
     */
    private Future<?> connectFuture;
    private EventLoopGroup eventLoopGroup;

    /**
     * Set in onChannelActive and cleared in disconnect. Null means there is no recorded channel,
     * so isConnected has nothing active to report.
     */
    private volatile ChannelHandlerContext channelContext;

    /**
     * The last address returned by resolveAddress, written before each connect. It starts as an
     * empty host with port 0.
     */
    @NonNull
    public volatile RemoteSocketAddr remoteAddr = new RemoteSocketAddr("", 0);

    /**
     * 当前连接是否被主动断开，外部影响内部的标识
     */
    private volatile boolean shutdown = false;

    /**
     * Copy-on-write, so each notification iterates a snapshot, and listeners may be added or
     * removed from inside a callback.
     */
    private final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<ConnectionListener>();

    public BaseConnection(UInt32 messageType) {
        this.messageType = messageType;
    }

    /**
     * 是否已经连接
     */
    public boolean isConnected() {
        return ChannelUtils.isChannelActive(getChannelContext());
    }
    /**
     * Same as reconnect(false): it does nothing while a live channel exists.
     */
    public void reconnect() {
        reconnect(false);
    }

    /**
     * 是否已被关闭
     */
    public synchronized boolean isShutdown() {
        return shutdown;
    }

    /**
     * 重连
     * 这里需要注意：一个会话点对点中，同一时刻只需要一个连接来维持就可以了！
     * 所以，只有上一次连接中断了，才会再次连接，否则则认为不需要重连
     */
    public synchronized void reconnect(boolean ignoreState) {

        // The checks run in this order: already shut down, already connected (unless ignoreState),
        // no network, attempt still pending. Only when all of them pass is the old channel torn
        // down and a new attempt submitted.
        if (isShutdown()) {
            com.meelive.ingkee.base.utils.log.Logger.warn("reconnect: 已经shutdown 了，不需要重连了");
            return;
        }

        // 根据连接状态设置
        if (!ignoreState && isConnected()) {
            com.meelive.ingkee.base.utils.log.Logger.warn("链接畅通，不应该重新链接");

            return;
        }

        if (!Networks.isNetworkAvailable()) {
            // 没有网络
            com.meelive.ingkee.base.utils.log.Logger.warn("reconnect: 重连但是没有网络");
            return;
        }

        // 上一次连接尚未结束则不重试
        if (connectFuture != null && !connectFuture.isDone()) {

            com.meelive.ingkee.base.utils.log.Logger.info("上一个链接还在链接中，不要重试");
            return;
        }
        com.meelive.ingkee.base.utils.log.Logger.warn("重新链接");

        // Disconnect comes first, so the old pipeline, channel and event loop are released before
        // the new attempt creates its own.
        disconnect();

        startConnect();
    }

    public ChannelHandlerContext getChannelContext() {
        return channelContext;
    }

    private void setChannelContext(ChannelHandlerContext channelContext) {
        this.channelContext = channelContext;
    }

    /**
     * Clears the shutdown flag, so calling this after close starts connecting again. Listeners
     * removed by close must be added back.
     */
    public synchronized void startConnect() {
        shutdown = false;
        connectFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    // 建立连接操作
    private void doConnect() {
        // Each attempt gets its own one-thread event loop. It is stored before the attempt
        // starts, so disconnect can shut it down.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        // If close ran between submission and execution, the fresh group is shut down and no
        // connect is made.
        synchronized (this) {
            if (shutdown) {
                group.shutdown();
                return;
            }
            eventLoopGroup = group;
        }

        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group);
        configureBootstrap(bootstrap);
        bootstrap.channel(NioSocketChannel.class);
        // initPipeline is abstract. Unless the subclass adds the handler from
        // createChannelHandler, channelContext is never set and no channel events reach listeners.
        bootstrap.handler(new ChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                initChannelPipeline((SocketChannel) ch);
            }

            protected void initChannelPipeline(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                initPipeline(pipeline);
            }
        });

        // The address is resolved anew on each attempt and published in remoteAddr before
        // listeners hear onConnecting.
        RemoteSocketAddr addr = resolveAddress();
        remoteAddr = addr;

        notifyConnecting();

        try {
            // 发起连接
            ChannelFuture channelFuture = bootstrap.connect(addr.ip, addr.port);
            // 监听连接结果
            channelFuture.addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                @Override
                public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                    // Reports the outcome of the attempt. A connect that exceeds
                    // CONNECT_TIMEOUT_MILLIS ends here as a failure.
                    if (future.isCancelled()) {
                        notifyCancelled();
                    } else if (!future.isSuccess()) {
                        notifyConnectFailed(future.cause());
                    } else {
                        notifyConnected();
                    }
                }
            });

            // 等待
            channelFuture.awaitUninterruptibly();
        } catch (Exception e) {
            // Exceptions thrown by connect itself, before the listener can run, are reported to
            // listeners as connect failures in the same way.
            notifyConnectFailed(e);
        }
    }

    /**
     * 决定连接用的地址
     */
    protected abstract RemoteSocketAddr resolveAddress();

    /**
     * 关闭连接
     */
    public synchronized void close() {
        // A second close returns here without notifying anyone again.
        if (isShutdown()) {
            return;
        }

        // Teardown happens before the flag is set. Then every listener gets onShutdown, after
        // which all listeners are removed.
        disconnect();
        shutdown = true;

        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onShutdown();
        }
        clearListeners();
    }

    /**
     * 回收pipeline中所有Stoppable实现类的资源
     */
    private void releasePipeline(ChannelHandlerContext channel) {
        if (channel == null || channel.pipeline() == null) {// nothing needs to release
            return;
        }

        ChannelPipeline pipeline = channel.pipeline();
        List<String> names = pipeline.names();
        // Each Stoppable handler is removed and stopped inside its own try, so a failure in one is
        // logged and the rest are still stopped. Afterwards the pipeline is deregistered and
        // closed.
        for (String name : names) {
            ChannelHandler handler = pipeline.get(name);
            if (handler != null && handler instanceof Stoppable) {
                try {
                    pipeline.remove(handler);
                    ((Stoppable) handler).stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            pipeline.deregister();
            pipeline.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the synchronized reconnect and close. It releases the pipeline first, then
     * blocks on disconnecting and closing the channel. The listeners added after sync only log
     * results that are already complete.
     */
    private void disconnect() {
        com.meelive.ingkee.base.utils.log.Logger.info("断开链接", this);

        final ChannelHandlerContext context = getChannelContext();
        releasePipeline(context);

        // 断开连接
        if (context != null) {
            try {
                final ChannelFuture disconnectFuture = context.disconnect().sync();
                disconnectFuture.addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        com.meelive.ingkee.base.utils.log.Logger.info("operationComplete: context: %s disconnect: %s", context, future.isSuccess());
                    }
                });
                final ChannelFuture closeFuture = context.close().sync();
                closeFuture.addListener(new GenericFutureListener<io.netty.util.concurrent.Future<? super Void>>() {
                    @Override
                    public void operationComplete(io.netty.util.concurrent.Future<? super Void> future) throws Exception {
                        com.meelive.ingkee.base.utils.log.Logger.info("operationComplete: context: %s close: %s", context, future.isSuccess());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Under the lock: cancel a pending attempt, shut down its event loop, and clear the
        // context so isConnected no longer sees the old channel.
        synchronized (this) {

            // 取消掉未执行的连接
            if (connectFuture != null && !connectFuture.isDone()) {
                // cancel(true) interrupts the connect thread, but awaitUninterruptibly ignores the
                // interrupt, so a running attempt still finishes.
                connectFuture.cancel(true);
            }

            if (eventLoopGroup != null && !eventLoopGroup.isShutdown()) {
                try {
                    // 关闭事件循环
                    eventLoopGroup.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                eventLoopGroup = null;
            }

            setChannelContext(null);//清空
        }
    }

    /**
     * 添加监听
     */
    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Subclasses may override this. The defaults disable Nagle, enable TCP keep-alive and cap
     * connect time at 10*1000 = 10000 ms.
     */
    protected void configureBootstrap(Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, true);// 禁止nagle算法，消息达到后立即写入
        bootstrap.option(ChannelOption.SO_KEEPALIVE,true);// 存活检测
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,10*1000);

    }

    /**
     * 正在连接中
     */
    private void notifyConnecting() {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onConnecting();
        }
    }

    private void notifyCancelled() {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onCancelled();
        }
    }

    private void notifyConnected() {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onConnected();
        }
    }

    private void notifyConnectFailed(Throwable cause) {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onConnectFailed(cause);
        }
    }

    /**
     * 初始化处理器
     */
    protected abstract void initPipeline(ChannelPipeline pipeline);

    /**
     * Returns a fresh handler on each call. It must be added to the pipeline in initPipeline for
     * channel events to reach listeners and for channelContext to be set.
     */
    protected ChannelEventHandler createChannelHandler() {
        return new ChannelEventHandler();
    }

    /**
     * Calls super first so each event still propagates to the next handler, then forwards it to
     * the listeners.
     */
    private class ChannelEventHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            onChannelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            notifyChannelInactive();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            notifyException(cause);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
            notifyEvent(evt);
        }
    }

    private void notifyEvent(Object evt) {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onEvent(evt);
        }
    }

    private void notifyException(Throwable cause) {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onException(cause);
        }
    }

    private void notifyChannelInactive() {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onChannelInactive();
        }
    }

    private void onChannelActive(ChannelHandlerContext ctx) {
        // The context is stored before listeners are told, so getChannelContext already returns it
        // inside onChannelActive.
        setChannelContext(ctx);
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onChannelActive();
        }
    }
}
