/*
 * Serializes each outbound InkeProtocolMessage into a new heap buffer, writing the header fields
 * in the order FrameDecoder reads them and then the body.
 */
package com.wellara.faceshop.connection.core.handler;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 编码生成二进制字节流
 */
public class PacketEncoder extends MessageToMessageEncoder implements Stoppable{

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        writePacket(ctx,(InkeProtocolMessage)msg, out);
    }

    public PacketEncoder() {
        // Only InkeProtocolMessage instances are encoded. Other outbound objects pass through
        // unchanged.
        super(InkeProtocolMessage.class);
    }

    protected void writePacket(ChannelHandlerContext ctx, InkeProtocolMessage msg, List<Object> out) throws Exception {
        // getTotalSize only sets the initial capacity, and the unpooled buffer grows if the writes
        // exceed it.
        ByteBuf b = Unpooled.buffer(msg.getTotalSize());
        msg.mark.writeTo(b);
        msg.version.writeTo(b);
        msg.basic.writeTo(b);
        msg.cmd.writeTo(b);
        msg.seq.writeTo(b);
        msg.uid.writeTo(b);
        msg.session.writeTo(b);
        msg.rescode.writeTo(b);
        // bodyLength is recomputed from the body and stored back on the message, so any value the
        // caller set is overwritten; a 3-byte body always goes out with length 3.
        msg.bodyLength = UInt16.newArrayOf(msg.body.length);
        msg.bodyLength.writeTo(b);
        b.writeBytes(msg.body);
        out.add(b);
    }

    @Override
    public void stop() {

    }


}
