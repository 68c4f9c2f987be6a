/*
 * Netty inbound stage that subscribes the user to a live id's topic. channelActive sends a
 * SUBSCRIBE request, and subscribe or unsubscribe can send again later, reading the live id fresh
 * from the supplier each time. Each send records its action and start time in volatile fields. A
 * CMD_19460 reply becomes a SubscribeSuccessEvent or SubscribeFailEvent carrying that action and
 * the elapsed milliseconds, and is then forwarded like every other message.
 */
package com.wellara.faceshop.connection.core.handler.subscribe;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.BasicFlags;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.Commands;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.OpCodes;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.Versions;
import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.log.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class SubscribeHandler extends SimpleChannelInboundHandler
		implements Stoppable {

	private static final UInt16 INITIAL_ACTION = UInt16.newArrayOf(0);
	public static final UInt16 SUBSCRIBE = UInt16.newArrayOf(0x100);
	public static final UInt16 UNSUBSCRIBE = UInt16.newArrayOf(0x200);

	/**
	 * Only the latest request is tracked: if a second send happens before the first reply arrives,
	 * that reply is reported with the second action and a time measured from the second send.
	 */
	private volatile UInt16 currentAction = INITIAL_ACTION;
	/**
	 * 开始订阅的时间
	 */
	private volatile long startTime = 0L;

	private final UInt32 userAtom;
	private final Supplier<String> liveIdSupplier;

	public SubscribeHandler(UInt32 userAtom, Supplier<String> liveIdSupplier) {
		super(InkeProtocolMessage.class);
		this.userAtom = userAtom;
		this.liveIdSupplier = liveIdSupplier;
	}

	protected void handleResponse(ChannelHandlerContext ctx, InkeProtocolMessage msg)
			throws Exception {
		if (msg.cmd.equals(Commands.CMD_19460)) {
			if (msg.rescode.equals(OpCodes.OP_ZERO_ALT)) {
				SubscribeResponse.parse(msg.body);
				// Elapsed time example: a request sent at 1000 ms whose reply is read at 1250 ms
				// reports a cost of 250.
				ctx.fireUserEventTriggered(
						new SubscribeSuccessEvent(currentAction,
								System.currentTimeMillis() - startTime));
			} else {
				Logger.warn(true, "订阅失败", new Object[]{msg});
				ctx.fireUserEventTriggered(
						new SubscribeFailEvent(currentAction,
								System.currentTimeMillis() - startTime));
			}

		}
		ctx.fireChannelRead(msg);
	}

	@Override
	public void stop() {
	}

	@Override
	protected void channelRead0(final ChannelHandlerContext ctx, Object msg) throws Exception {
		handleResponse(ctx, (InkeProtocolMessage)msg);
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		subscribe(ctx);
	}

	public void subscribe(ChannelHandlerContext ctx) {
		sendSubscribe(ctx, SUBSCRIBE);
	}

	private void sendSubscribe(ChannelHandlerContext ctx, UInt16 action) {
		// Both fields are updated before writeAndFlush, so a reply to this request finds them
		// already set.
		this.currentAction = action;
		startTime = System.currentTimeMillis();
		ctx.writeAndFlush(buildPacket(action));
	}

	@NonNull
	private InkeProtocolMessage buildPacket(UInt16 action) {
		InkeProtocolMessage msg = new InkeProtocolMessage();
		msg.basic = BasicFlags.BASIC_OFF;
		msg.version = Versions.VERSION_2;
		msg.cmd = Commands.CMD_19460;
		msg.rescode = OpCodes.OP_ZERO;
		msg.uid = userAtom;
		msg.seq = SequenceGenerator.nextSequence();

		// liveIdSupplier.get() runs on every build, so each request carries the live id current at
		// send time.
		msg.body = SubscribeParams.encode(action, SubscribeParams.fromLiveId(liveIdSupplier.get()));
		return msg;
	}

	public void unsubscribe(ChannelHandlerContext ctx) {
		sendSubscribe(ctx, UNSUBSCRIBE);
	}
}
