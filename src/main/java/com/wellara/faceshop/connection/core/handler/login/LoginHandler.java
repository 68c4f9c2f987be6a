/*
 * Netty inbound stage that logs in on the channel and retries. channelActive sends the first login
 * request. A CMD_16388 reply with rescode OP_ZERO_ALT is parsed into a LoginResult for the
 * callback, and any other rescode schedules a new request three seconds later if the channel is
 * still active. Rescode OP_113 sets a reloading flag that the next sendLogin consumes to add
 * is_reload, and OP_114 sends a login at once. Progress goes downstream as LoginStartEvent,
 * UaLoginSuccessEvent and LoginFailEvent, and every message is forwarded afterward.
 */
package com.wellara.faceshop.connection.core.handler.login;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.BasicFlags;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.Commands;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants.OpCodes;
import com.wellara.faceshop.connection.core.support.ChannelUtils;
import com.wellara.faceshop.connection.core.support.JsonUtils;
import com.wellara.faceshop.util.ContractValidator;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class LoginHandler extends SimpleChannelInboundHandler
		implements Stoppable {

	private final String userAtomJson;
	private final UInt32 userAtom;
	private final Action1<LoginResult> loginCallback;

	/**
	 * Shared between handlePacket and sendLogin, which the delayed retry also calls from a
	 * Runnable scheduled through RxExecutors, hence the synchronized blocks around it.
	 */
	private boolean reloading = false;

	@Override
	protected void channelRead0(final ChannelHandlerContext ctx, Object msg) throws Exception {
		handlePacket(ctx, (InkeProtocolMessage) msg);
	}

	public LoginHandler(String userAtomJson, UInt32 userAtom, Action1<LoginResult> loginCallback) {
		super(InkeProtocolMessage.class);
		this.userAtomJson = userAtomJson;
		this.userAtom = userAtom;
		this.loginCallback = loginCallback;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		sendLogin(ctx);
	}

	protected void handlePacket(final ChannelHandlerContext ctx, InkeProtocolMessage msg)
			throws Exception {

		if (msg.rescode.equals(OpCodes.OP_113)) {
			synchronized (this) {
				reloading = true;
			}
		}

		if (msg.rescode.equals(OpCodes.OP_114)) {
			sendLogin(ctx);
		}

		if (msg.cmd.equals(Commands.CMD_16388)) {
			if (msg.rescode.equals(OpCodes.OP_ZERO_ALT)) {
				Logger.info("登陆成功了 msg: %s", new Object[]{msg.text});
				handleLoginResult(msg);
				ctx.fireUserEventTriggered(new UaLoginSuccessEvent());
			} else {
				Logger.warn(true, "登陆失败, 重新登陆 resCode: %s, msg: %s", new Object[]{msg.rescode, msg});
				ctx.fireUserEventTriggered(new LoginFailEvent(msg));
				// 3 秒后若连接仍然可用则重新登陆
				RxExecutors.Computation.delay(new Runnable() {
					@Override
					public void run() {
						if (ChannelUtils.isChannelActive(ctx)) {
							Logger.warn(true, "登陆失败，重新登陆", new Object[0]);
							sendLogin(ctx);
						}
					}
				}, 3, TimeUnit.SECONDS);
			}
		}

		ctx.fireChannelRead(msg);
	}

	/**
	 * Takes the first element of the bus array as the LoginResult JSON. A null or empty array
	 * returns without calling the callback, yet handlePacket still fires UaLoginSuccessEvent. Any
	 * failure inside the try, including one thrown by the callback, is rethrown as
	 * RuntimeException, which skips the success event and the forwarding in handlePacket.
	 */
	private void handleLoginResult(InkeProtocolMessage msg) {
		JSONArray msgArray = BusJson.extractBusArray(msg);
		if (msgArray == null) {
			return;
		}

		if (msgArray.length() <= 0) {
			return;
		}
		try {
			String body = msgArray.getString(0);
			LoginResult result = JsonHelper.fromJson(body, LoginResult.class);
			ContractValidator.assertTrue(result != null, "登陆结果为null");
			loginCallback.call(result);
		} catch (Exception e) {
			throw new RuntimeException("impossible: 解析login result 失败", e);
		}
	}

	private void sendLogin(ChannelHandlerContext context) {
		InkeProtocolMessage msg = new InkeProtocolMessage();
		msg.basic = BasicFlags.BASIC_OFF;
		msg.cmd = Commands.CMD_16388;
		msg.rescode = OpCodes.OP_ZERO;
		msg.uid = this.userAtom;
		msg.seq = SequenceGenerator.nextSequence();
		String jsonStr;
		// Reading and clearing the flag in one locked step means an OP_113 adds is_reload only to
		// the next request, however many OP_113 replies came before it.
		synchronized (this) {
			jsonStr = reloading ? addReloadFlag(userAtomJson) : userAtomJson;
			reloading = false;
		}

		msg.body = BusJson.encodeBusBytes(userAtom, JsonUtils.parseJsonObject(jsonStr));
		// The start event is fired before the write is queued, so listeners see it for every
		// attempt, retries included.
		context.fireUserEventTriggered(new LoginStartEvent());
		context.writeAndFlush(msg);
	}

	private static String addReloadFlag(String userAtomJson) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(userAtomJson);
			// For example, {"uid":1} becomes an object holding both uid and is_reload true. Text
			// that is not a JSON object fails here and stops the login request from being built.
			jsonObject.put("is_reload", true);
		} catch (Exception e) {
			throw new RuntimeException("userAtom 格式错误，不能添加reload 标志", e);
		}
		return jsonObject.toString();
	}

	@Override
	public void stop() {

	}
}
