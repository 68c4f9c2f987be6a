/*
 * Requests pending tasks after a handshake and handles the sync reply. A HandshakeSuccessEvent
 * schedules a CMD_SYNC request after a random delay. In a successful CMD_SYNC reply, each bus_buf
 * entry goes to the callback as a JSON string, and the task ids of entries flagged needack are
 * acknowledged together. Every inbound message is forwarded afterwards.
 */
package com.wellara.faceshop.connection.core.handler.push;

import android.text.TextUtils;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeSuccessEvent;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.support.JsonUtils;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SyncPushHandler extends SimpleChannelInboundHandler implements Stoppable {

    private final UInt32 session;
    private final Action1<String> callback;
    /**
     * Shared by all instances. nextInt(10) + 1 yields whole seconds from 1 to 10, so a draw of 0
     * waits 1 s and a draw of 9 waits 10 s.
     */
    private static final Random random = new Random();

    public SyncPushHandler(UInt32 session, Action1<String> callback) {
        super(InkeProtocolMessage.class);
        this.session = session;
        this.callback = callback;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleSync(ctx, (InkeProtocolMessage) msg);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        if (evt instanceof HandshakeSuccessEvent) {
            //握手成功之后随机延迟1-10s再发送sync请求
            RxExecutors.Computation.delay(() -> {
                // Runs on the computation scheduler after the delay, writing through the context
                // captured when the event arrived.
                sendSyncRequest(ctx);
            }, random.nextInt(10) + 1, TimeUnit.SECONDS);


        }

        // The event is passed on after scheduling, so later handlers in the pipeline still see the
        // handshake.
        super.userEventTriggered(ctx, evt);
    }

    private void sendSyncRequest(ChannelHandlerContext ctx) {
        InkeProtocolMessage msg = new InkeProtocolMessage();

        msg.basic = ProtocolConstants.BasicFlags.BASIC_OFF;
        msg.cmd = ProtocolConstants.Commands.CMD_SYNC;
        msg.rescode = ProtocolConstants.OpCodes.OP_ZERO;
        msg.seq = SequenceGenerator.nextSequence();
        msg.uid = session;

        // The body is the bus encoding of an empty JSON object. version and bodyLength are not set
        // here, and PacketEncoder fills in bodyLength.
        msg.body = BusJson.encodeBusBytes(session, JsonUtils.mapToJsonObject(Collections.emptyMap()));
        ctx.writeAndFlush(msg);
    }

    protected void handleSync(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        if (msg.cmd.equals(ProtocolConstants.Commands.CMD_SYNC)) {
            if (msg.rescode.equals(ProtocolConstants.OpCodes.OP_ZERO_ALT) && !TextUtils.isEmpty(msg.text)) {
                JSONArray tasks = PushHelper.parseTasks(msg);
                if (tasks != null) {
                    try {
                        int length = tasks.length();
                        List<String> sessions = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = tasks.getJSONObject(i);
                            String taskId = obj.optString("taskid");
                            // optBoolean is false when needack is missing. Unlike
                            // PushMessageHandler, an empty taskid is still collected when needack
                            // is true. For [{"taskid":"a","needack":true},{"taskid":"b"}], both
                            // entries are dispatched and only a is acked.
                            if (obj.optBoolean("needack")) {
                                sessions.add(taskId);
                            }
                            //分发消息
                            dispatchMessage(tasks.getString(i));
                        }
                        if (!sessions.isEmpty()) {
                            sendAck(ctx, sessions);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        ctx.fireChannelRead(msg);
    }

    private void dispatchMessage(String json) {
        try {
            callback.call(json);
        } catch (Exception e) {
            Logger.error(true, "分发sync push信息过程中发生异常", new Object[]{e});
        }
    }

    @Override
    public void stop() {

    }

    private void sendAck(ChannelHandlerContext ctx, List<String> sessions) {
        // Unlike the push ack, the sync ack uses SYNC_TYPE and a fresh sequence number instead of
        // the reply's seq.
        ctx.writeAndFlush(
                PushHelper.buildPushPacket(this.session, SequenceGenerator.nextSequence(), sessions, PushHelper.SYNC_TYPE)
        );
    }
}
