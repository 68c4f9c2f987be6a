/*
 * Sends a heartbeat message on a timer while the channel is active, and passes every inbound
 * InkeProtocolMessage through unchanged. channelActive starts the timer, and channelInactive or
 * stop cancels it. Subclasses only decide what the heartbeat message contains.
 */
package com.wellara.faceshop.connection.core.handler.heartbeat;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * 心跳处理器
 */
public abstract class HeartbeatHandler extends SimpleChannelInboundHandler implements Stoppable {

    private final UInt32 session;
    private final int intervalSeconds;
    /**
     * Volatile, so a cancel made from another thread sees the current subscription.
     */
    private volatile Subscription timerSubscription;


    HeartbeatHandler(@NonNull UInt32 session, int intervalSeconds) {
        super(InkeProtocolMessage.class);
        this.session = session;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg)throws Exception {
        forwardPacket(ctx, (InkeProtocolMessage)msg);
    }

    protected void forwardPacket(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        ctx.fireChannelRead(msg);
    }

    private void cancelTimer() {
        Subscription subscription = timerSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Cancelling first means a channel that becomes active again never ends up with two timers
        // from this handler.
        cancelTimer();
        // The first heartbeat goes out 5 seconds after activation and then every intervalSeconds;
        // with 30 that is at 5 s, 35 s, 65 s and so on.
        timerSubscription = RxExecutors.Computation.schedulePeriodically(() -> sendHeartbeat(ctx), 5, intervalSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        cancelTimer();
    }

    private void sendHeartbeat(ChannelHandlerContext ctx) {
        try {
            InkeProtocolMessage heartbeat = buildHeartbeat(session);
            ctx.writeAndFlush(heartbeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract InkeProtocolMessage buildHeartbeat(UInt32 session);

    @Override
    public void stop() {
        cancelTimer();
    }


}
