/*
 * Splits the inbound byte stream into frames using the two-byte body length at offset 18, then
 * parses each frame into an InkeProtocolMessage with a fixed header and a copied body. The header
 * is read in the same order PacketEncoder writes it, so the two must change together. Messages
 * whose rescode is not OP_ZERO_ALT are logged but still passed on.
 */
package com.wellara.faceshop.connection.core.handler;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.primitives.UInt8;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.log.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;

public class FrameDecoder extends LengthFieldBasedFrameDecoder implements Stoppable{

    public FrameDecoder() {
        // Frame length is 18 + 2 + bodyLength with nothing stripped, so a body length of 5 gives a
        // 25-byte frame that still starts at mark. The Netty base class rejects frames over 1 MiB.
        super(1024 * 1024, 18, 2, 0, 0);
    }

    @Override
    public Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Null means a whole frame has not arrived yet, and Netty calls decode again when more
        // bytes come in.
        ByteBuf byteBuf = (ByteBuf) super.decode(ctx, in);
        if(byteBuf == null){
            return null;
        }
        InkeProtocolMessage message;
        try {
            message = readPacket(byteBuf);
        } finally {
            // The frame buffer is released even when parsing throws; the message is unaffected
            // because its body was already copied into a byte array.
            ReferenceCountUtil.release(byteBuf);
        }
        if(!(message.rescode == ProtocolConstants.OpCodes.OP_ZERO_ALT)){
            Logger.warn(true,"decode: resCode != SUCCESS 的消息",new Object[]{message});
        }
        return message;
    }

    @NonNull
    private InkeProtocolMessage readPacket(ByteBuf buf) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        message.mark = UInt8.readFrom(buf);
        message.version = UInt16.readFrom(buf);
        message.basic = UInt8.readFrom(buf);
        message.cmd = UInt16.readFrom(buf);
        message.seq = UInt16.readFrom(buf);
        message.uid = UInt32.readFrom(buf);
        message.session = UInt32.readFrom(buf);
        message.rescode = UInt16.readFrom(buf);
        message.bodyLength = UInt16.readFrom(buf);
        byte[] body = InkeProtocolMessage.EMPTY_BODY;
        if (buf.readableBytes() > 0) {
            ByteBuf slice = buf.slice(buf.readerIndex(), message.bodyLength.getValue());
            body = new byte[slice.readableBytes()];
            slice.readBytes(body);
        }
        message.body = body;
        return message;
    }

    @Override
    public void stop() {

    }
}
