/*
 * Part of the stub connection server (see StubConnServer): one broadcast (SA) connection. It holds
 * at most one room: a subscribe (action 0x100) moves it there, an unsubscribe (0x200) takes it out.
 * Bodies are plain; broadcasts are gzip'ed JSON.
 */
package stub.connection;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.nio.charset.StandardCharsets;
import java.util.Set;

final class SaHandler extends SimpleChannelInboundHandler<Frame> {
    private static final int SUBSCRIBE = 0x100;

    private final StubConnServer server;
    private String room;

    SaHandler(StubConnServer server) {
        this.server = server;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Frame f) {
        if (f.cmd == StubConnServer.SUBSCRIBE) {
            subscribe(ctx, f);
        } else if (f.cmd == StubConnServer.SA_HEARTBEAT) {
            server.event("ping " + f.uid);
            ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, new byte[0]));
        }
    }

    /** Body: action (2), then domain, group, topic and live id, each a 2-byte length and UTF-8. */
    private void subscribe(ChannelHandlerContext ctx, Frame f) {
        ByteBuf in = Unpooled.wrappedBuffer(f.body);
        int action = in.readUnsignedShort();
        String[] fields = new String[4];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = UaHandler.readString(in);
        }
        String liveId = fields[3];
        leave(ctx);
        if (action == SUBSCRIBE) {
            room = liveId;
            server.saRooms.computeIfAbsent(liveId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(ctx.channel());
            server.event("subscribe " + liveId);
        } else {
            server.event("unsubscribe " + liveId);
        }
        // The answer: a status, then the same four fields.
        ByteBuf out = Unpooled.buffer();
        out.writeShort(0);
        for (String field : fields) {
            byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            out.writeShort(bytes.length).writeBytes(bytes);
        }
        byte[] body = new byte[out.readableBytes()];
        out.readBytes(body);
        ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, body));
    }

    private void leave(ChannelHandlerContext ctx) {
        Set<io.netty.channel.Channel> subscribers = room == null ? null : server.saRooms.get(room);
        if (subscribers != null) {
            subscribers.remove(ctx.channel());
        }
        room = null;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        leave(ctx);
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        server.event("sa error " + cause);
        ctx.close();
    }
}
