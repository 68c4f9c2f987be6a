/*
 * Handles successful CMD_PUSH messages with non-empty text by passing each entry of the bus_buf
 * array to the callback as a JSON string. When the push has the basic flag on, the entries that
 * carry a task id are acknowledged in one packet. Every message, push or not, is then forwarded to
 * the next inbound handler.
 */
package com.wellara.faceshop.connection.core.handler.push;

import android.text.TextUtils;

import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.text.CharSequenceUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class PushMessageHandler extends SimpleChannelInboundHandler implements Stoppable {

    private final UInt32 session;
    private final Action1<String> callback;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handlePush(ctx,(InkeProtocolMessage) msg);
    }

    public PushMessageHandler(UInt32 session, Action1<String> callback) {
        super(InkeProtocolMessage.class);
        this.callback = callback;
        this.session = session;
    }

    protected void handlePush(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        if (msg.cmd.equals(ProtocolConstants.Commands.CMD_PUSH)) {
            if (msg.rescode.equals(ProtocolConstants.OpCodes.OP_ZERO_ALT) && !TextUtils.isEmpty(msg.text)) {

                boolean needAck = msg.basic.equals(ProtocolConstants.BasicFlags.BASIC_ON);

                JSONArray tasks = PushHelper.parseTasks(msg);

                if (tasks != null) {
                    int length = tasks.length();
                    List<String> taskIds = new ArrayList<>(length);
                    // getJSONObject throws JSONException for an entry that is not an object.
                    // Nothing here catches it, so it leaves handlePush before the ack is sent and
                    // before the message is forwarded.
                    for (int i = 0; i < length; i++) {
                        //根据taskid是否为空来区分是否需要发送ack
                        JSONObject json = tasks.getJSONObject(i);
                        // optString gives an empty string when taskid is missing, so such entries
                        // are dispatched but left out of the ack. For
                        // [{"taskid":"a"},{"taskid":""},{}], all three go to the callback and the
                        // ack lists only a.
                        String taskId = json.optString("taskid");
                        if (!(CharSequenceUtil.isEmpty((CharSequence) taskId))) {
                            taskIds.add(taskId);
                        }

                        //分发消息
                        dispatchMessage(tasks.getString(i));
                    }

                    if (needAck && !taskIds.isEmpty()) {
                        sendAck(ctx, msg, taskIds);
                    }

                }
            }
        }
        msg.cmd.equals(ProtocolConstants.Commands.CMD_PUSH_ACK);
        ctx.fireChannelRead(msg);
    }

    private void dispatchMessage(String json) {
        try {
            // Callback exceptions are logged and swallowed, so one failing entry doesn't stop the
            // rest of the loop or the ack.
            callback.call(json);
        } catch (Exception e) {
            Logger.exception("处理推送消息发生异常", e);
        }
    }

    private void sendAck(ChannelHandlerContext ctx, InkeProtocolMessage msg, List<String> taskIds) {
        // The ack carries the received push's seq and this handler's session.
        ctx.writeAndFlush(PushHelper.buildPushPacket(this.session, msg.seq, taskIds, PushHelper.PUSH_TYPE));
    }

    @Override
    public void stop() {

    }
}
