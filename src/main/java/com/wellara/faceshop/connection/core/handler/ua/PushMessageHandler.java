/*
 * Watches inbound protocol messages for single-push deliveries and hands each one to a callback
 * supplied at construction. It then passes every message, matched or not, to the next pipeline
 * handler. The callback runs on the channel's event loop inside channelRead0.
 */
package com.wellara.faceshop.connection.core.handler.ua;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.meelive.ingkee.base.utils.log.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

/**
 * 单推消息Handler
 */
public class PushMessageHandler extends SimpleChannelInboundHandler<InkeProtocolMessage> implements Stoppable {

    /**
     * Receives each matching message synchronously, so slow work here delays reading from the
     * channel.
     */
    private final Action1<InkeProtocolMessage> pushAction;

    public PushMessageHandler(Action1<InkeProtocolMessage> pushAction) {
        super(InkeProtocolMessage.class);
        this.pushAction = pushAction;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        handlePush(ctx, msg);
    }

    protected void handlePush(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // A message counts as a push only when all three hold: command CMD_45057, result code
        // OP_ZERO_ALT, and non-empty text; anything else skips the callback.
        if (msg.cmd.equals(ProtocolConstants.Commands.CMD_45057)
                && msg.rescode.equals(ProtocolConstants.OpCodes.OP_ZERO_ALT)
                && !TextUtils.isEmpty(msg.text)) {
            try {
                pushAction.call(msg);
            } catch (Exception e) {
                // Failures in the callback are logged with their stack trace and swallowed, so
                // they cannot stop the message from being forwarded below.
                Logger.error(true, "处理单推消息发生异常", Log.getStackTraceString(e));
            }
        }

        // Every message is forwarded, so handlers further down still see pushes already handled
        // here.
        ctx.fireChannelRead(msg);
    }

    @Override
    public void stop() {
    }
}
