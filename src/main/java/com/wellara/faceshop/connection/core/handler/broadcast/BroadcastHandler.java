/*
 * Netty inbound stage that, for CMD_45058 messages, passes the body through
 * CompressUtils.decompress and JsonUtils.fromUtf8Bytes, stores the resulting string in msg.text
 * and hands it to the callback given at construction. A conversion error is logged and sent
 * downstream as a SaMsgParseFailEvent, and the callback is skipped. Every message is then passed
 * on with fireChannelRead, whatever its command and whether conversion worked.
 */
package com.wellara.faceshop.connection.core.handler.broadcast;

import android.util.Log;

import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.Commands;
import com.wellara.faceshop.connection.core.support.JsonUtils;
import com.meelive.ingkee.base.utils.compress.CompressUtils;
import com.meelive.ingkee.base.utils.log.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

public class BroadcastHandler extends SimpleChannelInboundHandler
	implements Stoppable {

	private final Action1<String> messageCallback;
	public BroadcastHandler(Action1<String> messageCallback) {
		// Passing the class makes SimpleChannelInboundHandler route only InkeProtocolMessage
		// instances to channelRead0, so the cast there cannot fail.
		super(InkeProtocolMessage.class);
		this.messageCallback = messageCallback;
	}

	protected void handleBroadcast(ChannelHandlerContext ctx, InkeProtocolMessage msg)
		throws Exception {
		if (msg.cmd.equals(Commands.CMD_45058)) {
			String jsonMessage = null;
			try {
				byte[] bodyBytes = CompressUtils.decompress(msg.body);
				jsonMessage = JsonUtils.fromUtf8Bytes(bodyBytes);
				msg.text = jsonMessage;
			} catch (Exception e) {
				Logger.error(true, "广播消息解压失败：", new Object[]{msg, Log.getStackTraceString(e)});
				ctx.fireUserEventTriggered(new SaMsgParseFailEvent(msg, e));
			}
			
			if(jsonMessage != null) {
			    //参数透传，不解析消息
				messageCallback.call(jsonMessage);
			}
		}
		ctx.fireChannelRead(msg);
	}

	@Override
	public void stop() {

	}

	@Override
	protected void channelRead0(final ChannelHandlerContext ctx, Object msg) throws Exception {
		handleBroadcast(ctx, (InkeProtocolMessage)msg);
	}
}
