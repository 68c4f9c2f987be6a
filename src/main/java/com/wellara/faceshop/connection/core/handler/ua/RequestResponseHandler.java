/*
 * Matches replies to earlier requests by sequence number. send builds a message with a fresh
 * sequence, registers the caller's listener under it and writes it through the context captured
 * when the channel became active. handleResponse later looks up the reply's sequence in the
 * listener map and calls onMessage before passing the message on. The map is static, so every
 * handler instance in the process shares it, and each access synchronizes on the map itself.
 */
package com.wellara.faceshop.connection.core.handler.ua;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.wellara.faceshop.connection.core.MessageListener;
import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.support.ChannelUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Iterator;
import java.util.Map;

/**
 * 可以同时拥有多个等待回调的请求
 */
public class RequestResponseHandler extends SimpleChannelInboundHandler<InkeProtocolMessage> implements Stoppable {

    /**
     * Keyed by UInt16 sequence, which compares by value; entries leave only through
     * removeCallback, so a listener stays reachable for later replies with the same sequence.
     */
    private static final Map<UInt16, MessageListener> callbacks = new ArrayMap<>();

    private final UInt32 userId;
    /**
     * Set in channelActive and read by send from other threads, hence volatile; null until the
     * channel first becomes active.
     */
    private volatile ChannelHandlerContext context;

    public RequestResponseHandler(UInt32 userId) {
        super(InkeProtocolMessage.class);
        this.userId = userId;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.context = ctx;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        handleResponse(ctx, msg);
    }

    protected void handleResponse(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        MessageListener callback;
        synchronized (callbacks) {
            // The lookup runs under the lock but onMessage runs outside it, so a slow listener
            // does not block send or removeCallback on other threads.
            callback = callbacks.get(msg.seq);
        }
        if (callback != null) {
            callback.onMessage(msg);
        }

        // Forwarded whether or not a listener matched it.
        ctx.fireChannelRead(msg);
    }

    @Override
    public void stop() {
    }

    /**
     * Compares by identity and removes only the first entry holding this listener, returning true
     * if one was found; a listener registered under several sequences keeps its other entries.
     */
    public boolean removeCallback(@NonNull final MessageListener callback) {
        synchronized (callbacks) {
            Iterator<MessageListener> iterator = callbacks.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == callback) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 发送一条消息
     *
     * @param cmd      命令
     * @param body     消息体
     * @param callback 回调函数(为了保证正确执行回调函数)
     */
    public void send(@NonNull final UInt16 cmd, @NonNull final byte[] body, @Nullable final MessageListener callback) {
        // With no active channel nothing is written or registered; the listener only gets onStart,
        // which UaManager treats as a failed send.
        if (!ChannelUtils.isChannelActive(this.context)) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }

        final InkeProtocolMessage message = buildMessage(cmd, body);

        // 以 message.seq 为键登记回调. This comes before the write, so a reply that arrives at once
        // finds it.
        synchronized (callbacks) {
            if (callback != null) {
                callbacks.put(message.seq, callback);
            }
        }
        ChannelFuture future = context.writeAndFlush(message);

        // Runs when the write finishes, whether it succeeded or failed, and calls onStop on
        // whatever listener is registered under this sequence at that moment.
        future.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                synchronized (callbacks) {
                    MessageListener listener = callbacks.get(message.seq);
                    if (listener != null) {
                        listener.onStop();
                    }
                }
            }
        });
    }

    @NonNull
    private InkeProtocolMessage buildMessage(final UInt16 cmd, final byte[] body) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        message.basic = ProtocolConstants.BasicFlags.BASIC_OFF;
        message.rescode = ProtocolConstants.OpCodes.OP_ZERO;
        // The sequence from SequenceGenerator becomes the key for matching this message's reply.
        message.seq = SequenceGenerator.nextSequence();
        message.uid = userId;
        message.body = body;
        // UInt16.of rejects lengths above 65535, so a larger body throws IllegalArgumentException
        // here, before anything is registered or written.
        message.bodyLength = UInt16.of(body.length);
        message.cmd = cmd;
        return message;
    }
}
