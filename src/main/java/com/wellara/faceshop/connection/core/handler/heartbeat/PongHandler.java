/*
 * Supplies the pong heartbeat for HeartbeatHandler: a CMD_PONG message at version 2 with the basic
 * flag off and no body. It differs from the ping message only in its command.
 */
package com.wellara.faceshop.connection.core.handler.heartbeat;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;

public class PongHandler extends HeartbeatHandler {

    /**
     * 构造函数
     *
     * @param session         sessionId
     * @param intervalSeconds PONG间隔时间
     */
    public PongHandler(@NonNull UInt32 session, int intervalSeconds) {
        super(session, intervalSeconds);
    }

    @Override
    protected InkeProtocolMessage buildHeartbeat(UInt32 session) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        message.basic = ProtocolConstants.BasicFlags.BASIC_OFF;
        message.version = ProtocolConstants.Versions.VERSION_2;
        message.cmd = ProtocolConstants.Commands.CMD_PONG;
        // Every tick takes a new sequence number from SequenceGenerator.
        message.seq = SequenceGenerator.nextSequence();
        // uid carries the session value, and the message's session and mark fields keep their
        // default values.
        message.uid = session;
        message.rescode = ProtocolConstants.OpCodes.OP_ZERO;
        message.bodyLength = UInt16.newArrayOf(0);
        message.body = InkeProtocolMessage.EMPTY_BODY;
        return message;
    }
}
