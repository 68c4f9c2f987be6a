/*
 * Encodes and decodes protocol frames, checks the unsigned primitives, the RC4 codec and reply
 * delivery, each on its own Netty EmbeddedChannel or plain objects with no network. The frame test
 * runs PacketEncoder and FrameDecoder back to back, so bytes written outbound are fed straight
 * back inbound. The reply test puts an echoing outbound handler in front of
 * RequestResponseHandler, so the request comes back as a read while it is still being written.
 */
package com.wellara.faceshop.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wellara.faceshop.connection.core.MessageListener;
import com.wellara.faceshop.connection.core.crypto.Rc4Codec;
import com.wellara.faceshop.connection.core.handler.FrameDecoder;
import com.wellara.faceshop.connection.core.handler.PacketEncoder;
import com.wellara.faceshop.connection.core.handler.ua.RequestResponseHandler;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.primitives.UInt8;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

/** The frame layout, the unsigned primitives, RC4 and request replies as the connection uses them. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void frameIsTwentyHeaderBytesAndSurvivesASplitRead() {
        // Handlers are listed head first, so an outbound message passes PacketEncoder and an
        // inbound buffer reaches FrameDecoder.
        EmbeddedChannel ch = new EmbeddedChannel(new PacketEncoder(), new FrameDecoder());
        InkeProtocolMessage msg = new InkeProtocolMessage();
        msg.cmd = ProtocolConstants.Commands.CMD_16388;
        // The largest 16-bit and 32-bit values are used so a round trip through signed Java types
        // would show up as a wrong value.
        msg.seq = UInt16.of(65535);
        msg.uid = UInt32.of(0xFFFFFFFFL);
        msg.body = new byte[]{1, 2, 3};
        ch.writeOutbound(msg);
        ByteBuf wire = ch.readOutbound();
        // 23 readable bytes means 20 header bytes plus the three body bytes.
        assertEquals(23, wire.readableBytes());
        assertEquals(9, wire.getByte(0));
        // The unsigned short at offset 18 must read 3, the same as the body length.
        assertEquals(3, wire.getUnsignedShort(18));

        // The first 19 bytes are one short of a full header, so the decoder must hold them and
        // emit nothing; the retained slice leaves the remaining 4 bytes in wire for the second
        // write.
        ch.writeInbound(wire.readRetainedSlice(19));
        assertNull(ch.readInbound());
        ch.writeInbound(wire);
        InkeProtocolMessage back = ch.readInbound();
        assertEquals(msg.cmd, back.cmd);
        assertEquals(65535, back.seq.getValue());
        assertEquals(4294967295L, back.uid.getValue());
        // The test never sets a session, yet the decoded frame must carry 50000.
        assertEquals(50000L, back.session.getValue());
        assertArrayEquals(msg.body, back.body);
    }

    @Test
    public void unsignedValuesKeepTheirRange() {
        // 200 is above what a signed byte holds, so this checks UInt8 keeps it as 200 rather than
        // a negative number.
        assertEquals(200, UInt8.of(200).getValue());
        try {
            // 70000 is above 65535, so UInt16 must throw IllegalArgumentException; fail() runs
            // only if it does not.
            UInt16.of(70000);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rc4MatchesTheStandardAndDecryptsWhatItEncrypts() {
        Rc4Codec codec = new Rc4Codec("Key");
        byte[] plain = "Plaintext".getBytes(StandardCharsets.UTF_8);
        // The expected bytes pin the cipher output for this key and plaintext exactly.
        byte[] sealed = codec.encrypt(plain);
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3}, sealed);
        // Decrypting with the same codec instance must give back the original plaintext.
        assertArrayEquals(plain, codec.decrypt(sealed));
    }

    @Test
    public void replyThatArrivesDuringTheWriteReachesTheSender() {
        final List<InkeProtocolMessage> replies = new ArrayList<>();
        RequestResponseHandler handler = new RequestResponseHandler(UInt32.of(7));
        // The peer answers as soon as the request is written.
        new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                // Completing the promise and firing the same message as a read echoes the request
                // back through the pipeline before send returns.
                promise.setSuccess();
                ctx.fireChannelRead(msg);
            }
        }, handler);
        handler.send(ProtocolConstants.Commands.CMD_16388, new byte[]{1}, new MessageListener() {
            public void onStart() {
            }

            public void onMessage(InkeProtocolMessage msg) {
                replies.add(msg);
            }

            public void onStop() {
            }
        });
        // Exactly one reply must have reached the listener by the time send returns, so the echo
        // that arrives inside the write has to find the listener already in place.
        assertEquals(1, replies.size());
    }
}
