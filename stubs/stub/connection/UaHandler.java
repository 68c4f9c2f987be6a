/*
 * Part of the stub connection server (see StubConnServer): one user connection. Frames from the
 * client are plain; after the handshake every body this server sends is gzip'ed JSON under the
 * connection's RC4 key, {"uid": uid, "bus_buf": [ ... ]}.
 */
package stub.connection;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import stub.backend.StubBackend;

final class UaHandler extends SimpleChannelInboundHandler<Frame> {
    private final StubConnServer server;
    private volatile ChannelHandlerContext ctx;
    private volatile String rc4Key;
    private long uid;
    private boolean loggedIn;
    /** A login that came before the handshake; answered once the key is agreed. */
    private Frame pendingLogin;
    /** The sign the identity challenge expects. */
    private String expectedSign;

    UaHandler(StubConnServer server) {
        this.server = server;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Set<UaHandler> conns = server.users.get(uid);
        if (conns != null) {
            conns.remove(this);
        }
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        server.event("ua error " + cause);
        ctx.close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Frame f) throws Exception {
        switch (f.cmd) {
            case StubConnServer.HANDSHAKE:
                handshake(ctx, f);
                break;
            case StubConnServer.LOGIN:
                if (rc4Key == null) {
                    pendingLogin = f;
                } else {
                    login(ctx, f);
                }
                break;
            case StubConnServer.CHALLENGE_REPLY:
                checkChallenge(ctx, f);
                break;
            case StubConnServer.UA_HEARTBEAT:
                server.event("heartbeat " + f.uid);
                ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, new byte[0]));
                break;
            default:
                request(ctx, f);
        }
    }

    /** Body: version (2), key id (1), then under RSA: token and nonce, each a 2-byte length and UTF-8. */
    private void handshake(ChannelHandlerContext ctx, Frame f) {
        String token = null;
        String nonce = null;
        try {
            ByteBuf in = Unpooled.wrappedBuffer(f.body);
            in.skipBytes(3);
            byte[] sealed = new byte[in.readableBytes()];
            in.readBytes(sealed);
            ByteBuf plain = Unpooled.wrappedBuffer(StubCrypto.rsaDecrypt(server.key, sealed));
            token = readString(plain);
            nonce = readString(plain);
        } catch (Exception e) {
            server.event("handshake undecryptable " + e);
        }
        if (nonce == null || nonce.isEmpty() || !StubCrypto.md5(f.uid + "::" + StubConnServer.TOKEN_SALT).equals(token)) {
            server.event("handshake refused " + f.uid);
            ctx.writeAndFlush(Frame.answer(f, StubConnServer.BAD_HANDSHAKE, new byte[0])).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        String key = StubCrypto.randomKey(16);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, StubCrypto.rc4(nonce, utf8(answer.toString()))));
        rc4Key = key;
        server.event("handshake " + f.uid);
        if (pendingLogin != null) {
            Frame login = pendingLogin;
            pendingLogin = null;
            login(ctx, login);
        }
    }

    /** Body: {"uid": uid, "bus_buf": {"session": ...}}; the session must be one the backend gave this uid. */
    private void login(ChannelHandlerContext ctx, Frame f) {
        JsonObject bus = busBuf(f);
        String session = bus != null && bus.has("session") ? bus.get("session").getAsString() : "";
        StubBackend backend = StubBackend.get();
        Integer owner = backend == null ? null : backend.sessions.get(session);
        if (owner == null || owner != f.uid) {
            server.event("refused " + f.uid + " " + session);
            ctx.writeAndFlush(Frame.answer(f, StubConnServer.REFUSED, new byte[0]));
            return;
        }
        uid = f.uid;
        loggedIn = true;
        server.users.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(this);
        JsonObject result = new JsonObject();
        result.addProperty("gid", "g" + uid);
        result.addProperty("retcode", 0);
        ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, seal(result)));
        server.event("login " + uid);

        long time = System.currentTimeMillis() / 1000;
        String key = StubCrypto.randomKey(8);
        String runcode = StubCrypto.randomKey(6);
        expectedSign = StubCrypto.md5(time + ":" + key + ":" + runcode + ":" + uid + ":");
        JsonObject b = new JsonObject();
        b.addProperty("ev", "c.lc");
        JsonObject challenge = new JsonObject();
        challenge.addProperty("key", key);
        challenge.addProperty("runcode", runcode);
        challenge.addProperty("time", time);
        challenge.add("b", b);
        Frame c = new Frame(StubConnServer.CHALLENGE, 0, uid);
        c.body = seal(challenge);
        ctx.writeAndFlush(c);
    }

    /** Body: {"uid": uid, "bus_buf": {"uid": uid, "sign": ...}}; a wrong sign ends the connection. */
    private void checkChallenge(ChannelHandlerContext ctx, Frame f) {
        JsonObject bus = busBuf(f);
        String sign = bus != null && bus.has("sign") ? bus.get("sign").getAsString() : "";
        if (expectedSign != null && expectedSign.equals(sign)) {
            expectedSign = null;
            server.event("verified " + uid);
        } else {
            server.event("unverified " + f.uid);
            ctx.close();
        }
    }

    /** Any other command: a request, answered under its cmd and seq with its "ev" and "liveid". */
    private void request(ChannelHandlerContext ctx, Frame f) {
        if (!loggedIn) {
            ctx.writeAndFlush(Frame.answer(f, StubConnServer.LOGIN_AGAIN, new byte[0]));
            return;
        }
        JsonObject bus = busBuf(f);
        if (bus == null) {
            bus = new JsonObject();
        }
        JsonObject b = bus.has("b") && bus.get("b").isJsonObject() ? bus.getAsJsonObject("b") : new JsonObject();
        String ev = b.has("ev") ? b.get("ev").getAsString() : "";
        String liveId = bus.has("liveid") ? bus.get("liveid").getAsString() : "";
        server.event("request " + uid + " " + ev);
        if (!liveId.isEmpty()) {
            server.roomRequest(uid, ev, liveId, bus);
        }
        JsonObject evOnly = new JsonObject();
        evOnly.addProperty("ev", ev);
        JsonObject reply = new JsonObject();
        reply.add("b", evOnly);
        if (!liveId.isEmpty()) {
            reply.addProperty("liveid", liveId);
        }
        reply.addProperty("dm_error", 0);
        ctx.writeAndFlush(Frame.answer(f, StubConnServer.OK, seal(reply)));
    }

    void push(JsonObject json) {
        Frame f = new Frame(StubConnServer.PUSH, 0, uid);
        f.body = seal(json);
        ctx.writeAndFlush(f);
    }

    void close() {
        ctx.close();
    }

    private byte[] seal(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject bus = new JsonObject();
        bus.addProperty("uid", uid);
        bus.add("bus_buf", list);
        return StubCrypto.rc4(rc4Key, StubCrypto.gzip(bus.toString()));
    }

    private static JsonObject busBuf(Frame f) {
        try {
            JsonElement bus = JsonParser.parseString(new String(f.body, StandardCharsets.UTF_8)).getAsJsonObject().get("bus_buf");
            return bus != null && bus.isJsonObject() ? bus.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String readString(ByteBuf in) {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
