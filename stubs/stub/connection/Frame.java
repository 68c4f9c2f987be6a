/*
 * Part of the stub connection server (see StubConnServer): one frame of the long-connection protocol
 * and its Netty codec. Header, 20 bytes big-endian: mark 0x09 (1), version (2), basic flag (1),
 * cmd (2), seq (2), uid (4), session (4), rescode (2), body length (2); then the body.
 */
package stub.connection;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.MessageToByteEncoder;

final class Frame {
    static final int MARK = 9;

    int mark = MARK;
    int version = 2;
    int basic;
    int cmd;
    int seq;
    long uid;
    long session;
    int rescode;
    byte[] body = new byte[0];

    Frame(int cmd, int seq, long uid) {
        this.cmd = cmd;
        this.seq = seq;
        this.uid = uid;
    }

    /** An answer to a request: its cmd, seq and uid, the given code and body. */
    static Frame answer(Frame req, int rescode, byte[] body) {
        Frame f = new Frame(req.cmd, req.seq, req.uid);
        f.rescode = rescode;
        f.body = body;
        return f;
    }

    static final class Decoder extends LengthFieldBasedFrameDecoder {
        Decoder() {
            super(1024 * 1024, 18, 2, 0, 0);
        }

        @Override
        protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
            ByteBuf buf = (ByteBuf) super.decode(ctx, in);
            if (buf == null) {
                return null;
            }
            try {
                Frame f = new Frame(0, 0, 0);
                f.mark = buf.readUnsignedByte();
                if (f.mark != MARK) {
                    throw new CorruptedFrameException("mark " + f.mark);
                }
                f.version = buf.readUnsignedShort();
                f.basic = buf.readUnsignedByte();
                f.cmd = buf.readUnsignedShort();
                f.seq = buf.readUnsignedShort();
                f.uid = buf.readUnsignedInt();
                f.session = buf.readUnsignedInt();
                f.rescode = buf.readUnsignedShort();
                f.body = new byte[buf.readUnsignedShort()];
                buf.readBytes(f.body);
                return f;
            } finally {
                buf.release();
            }
        }
    }

    static final class Encoder extends MessageToByteEncoder<Frame> {
        @Override
        protected void encode(ChannelHandlerContext ctx, Frame f, ByteBuf out) {
            out.writeByte(f.mark).writeShort(f.version).writeByte(f.basic).writeShort(f.cmd).writeShort(f.seq)
                    .writeInt((int) f.uid).writeInt((int) f.session).writeShort(f.rescode)
                    .writeShort(f.body.length).writeBytes(f.body);
        }
    }
}
