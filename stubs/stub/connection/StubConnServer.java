/*
 * Stand-in for the app's long-connection servers (not served anywhere we can reach): the server side
 * of the protocol the app's connection package defines, on 127.0.0.1.
 * - UA (user connection), port stub.conn.ua.port (default 18081): handshake with this server's RSA
 *   key and a fresh RC4 key, login by a session the stub backend handed out (StubBackend.sessions),
 *   identity challenge, heartbeat echo, request/reply, push to a user. Room requests (enter, leave,
 *   public chat) are broadcast to the room's SA subscribers.
 * - SA (broadcast), port stub.conn.sa.port (default 18082): subscribe to a room, heartbeat echo,
 *   broadcast to the room.
 * The backend answers LINK_TIME_GETCONFIG with these ports (ConnRoutes). Run: see README (main
 * starts the stub backend too, the sessions live there).
 */
package stub.connection;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stub.backend.StubBackend;

public final class StubConnServer {
    public static final int DEFAULT_UA_PORT = 18081;
    public static final int DEFAULT_SA_PORT = 18082;
    /** The id the client stores beside this server's public key (RsaKeyStore "PUBLIC_ID"). */
    public static final int KEY_ID = 2;
    public static final String KEY_FILE = System.getProperty("stub.conn.key", "stubs/data/rsa_private_key.pem");

    static final int HANDSHAKE = 16387, LOGIN = 16388, UA_HEARTBEAT = 16386, CHALLENGE = 20483, CHALLENGE_REPLY = 20484,
            PUSH = 45057, SUBSCRIBE = 19460, SA_HEARTBEAT = 19461, BROADCAST = 45058;
    static final int OK = 0, LOGIN_AGAIN = 114, REFUSED = 401, BAD_HANDSHAKE = 403;
    static final String TOKEN_SALT = "YOUR_TOKEN_SALT";

    private static volatile StubConnServer running;

    /** What the server saw, in order: "handshake 7", "login 7", "refused 7 &lt;session&gt;", "verified 7", "heartbeat 7", "request 7 c.ch", "subscribe 123", "ping 7"... */
    public final List<String> events = new CopyOnWriteArrayList<>();
    final PrivateKey key;
    /** Logged-in user connections by uid. */
    final Map<Long, Set<UaHandler>> users = new ConcurrentHashMap<>();
    /** SA channels by the room they subscribed to. */
    final Map<String, Set<Channel>> saRooms = new ConcurrentHashMap<>();
    /** Users in each room, by enter and leave requests. */
    private final Map<String, Set<Long>> members = new ConcurrentHashMap<>();
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final Channel uaServer;
    private final Channel saServer;

    private StubConnServer(int uaPort, int saPort) throws Exception {
        key = StubCrypto.loadPrivateKey(KEY_FILE);
        uaServer = bind(uaPort, () -> new UaHandler(this));
        saServer = bind(saPort, () -> new SaHandler(this));
    }

    /** Starts both servers (port 0 for any free one); the last one started is {@link #get()}. */
    public static synchronized StubConnServer start(int uaPort, int saPort) throws Exception {
        running = new StubConnServer(uaPort, saPort);
        return running;
    }

    public static StubConnServer get() {
        return running;
    }

    public int uaPort() {
        return ((InetSocketAddress) uaServer.localAddress()).getPort();
    }

    public int saPort() {
        return ((InetSocketAddress) saServer.localAddress()).getPort();
    }

    public void stop() {
        uaServer.close().syncUninterruptibly();
        saServer.close().syncUninterruptibly();
        group.shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
        if (running == this) {
            running = null;
        }
    }

    private Channel bind(int port, Supplier<ChannelHandler> handler) throws InterruptedException {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new Frame.Decoder(), new Frame.Encoder(), handler.get());
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    void event(String what) {
        events.add(what);
        System.out.println("[conn] " + what);
    }

    /** Sends a push (a JSON object) to every logged-in user connection of the user. */
    public void pushToUser(long uid, String json) {
        for (UaHandler ua : users.getOrDefault(uid, java.util.Collections.emptySet())) {
            ua.push(JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /** Sends a broadcast (a JSON object) to every SA connection subscribed to the room. */
    public void broadcastToRoom(String liveId, String json) {
        byte[] body = StubCrypto.gzip(json);
        for (Channel ch : saRooms.getOrDefault(liveId, java.util.Collections.emptySet())) {
            Frame f = new Frame(BROADCAST, 0, 0);
            f.body = body;
            ch.writeAndFlush(f);
        }
    }

    /** Drops the user's connections, as a server restart or a network break would. */
    public void kick(long uid) {
        for (UaHandler ua : users.getOrDefault(uid, java.util.Collections.emptySet())) {
            ua.close();
        }
    }

    /** A room request seen on the user connection: enter, leave and public chat reach the room. */
    void roomRequest(long uid, String ev, String liveId, JsonObject request) {
        Set<Long> inRoom = members.computeIfAbsent(liveId, k -> ConcurrentHashMap.newKeySet());
        JsonArray ms = new JsonArray();
        if ("c.jr".equals(ev) || "c.sjr".equals(ev)) {
            inRoom.add(uid);
            stub.backend.RoomRoutes.viewerEntered(liveId, (int) uid, "user" + uid, "");
            JsonObject tip = item("user_join_tip");
            tip.add("u", user(uid));
            ms.add(tip);
        } else if ("c.lr".equals(ev) || "c.slr".equals(ev)) {
            inRoom.remove(uid);
            stub.backend.RoomRoutes.viewerLeft(liveId, (int) uid);
        } else if ("c.ch".equals(ev)) {
            JsonObject chat = item(request.has("tp") ? request.get("tp").getAsString() : "pub");
            chat.addProperty("c", request.has("c") ? request.get("c").getAsString() : "");
            chat.add("from", user(uid));
            // the sender shows its own line already; the app drops an item whose "rcv" is its own uid
            chat.addProperty("rcv", uid);
            ms.add(chat);
        } else {
            return;
        }
        if (!"c.ch".equals(ev)) {
            JsonObject num = item("usernu");
            num.addProperty("n", inRoom.size());
            ms.add(num);
        }
        JsonObject b = new JsonObject();
        b.addProperty("ev", "s.m");
        JsonObject msg = new JsonObject();
        msg.add("b", b);
        msg.addProperty("liveid", liveId);
        msg.addProperty("userid", uid);
        msg.add("ms", ms);
        broadcastToRoom(liveId, msg.toString());
    }

    private static JsonObject item(String tp) {
        JsonObject o = new JsonObject();
        o.addProperty("tp", tp);
        return o;
    }

    private static JsonObject user(long uid) {
        JsonObject u = new JsonObject();
        u.addProperty("id", uid);
        u.addProperty("nic", "user" + uid);
        u.addProperty("ptr", "");
        return u;
    }

    /** App side: stores this server's public key where RsaKeyStore reads a saved key, for the handshake. */
    public static void installClientKey() throws Exception {
        com.wellara.faceshop.connection.core.crypto.RsaKeyStore.savePublicKey(KEY_ID,
                StubCrypto.publicKeyBase64(StubCrypto.loadPrivateKey(KEY_FILE)));
    }

    /**
     * App side: stores this server's UA address as the app's stored UA hosts (the setting UaHostCache reads and the
     * LINK_TIME_GETCONFIG answer also fills), so the first connect comes here. Called before it.
     */
    public static void installUaHost() {
        int ua = get() != null ? get().uaPort() : Integer.getInteger("stub.conn.ua.port", DEFAULT_UA_PORT);
        String key = com.wellara.faceshop.channel.ChannelManager.isTestEnvironment() ? "inke.conn.ua.host.Test" : "inke.conn.ua.host.PUBLIC";
        com.meelive.ingkee.base.utils.preference.Preferences.stringPref(key, "").set(com.meelive.ingkee.base.utils.json.JsonHelper.toJson(
                java.util.Collections.singletonList(new com.wellara.faceshop.connection.core.addr.RemoteSocketAddr("127.0.0.1", ua))));
    }

    public static void main(String[] args) throws Exception {
        if (StubBackend.get() == null) {
            StubBackend.main(args);
        }
        StubConnServer s = get() != null ? get() : start(Integer.getInteger("stub.conn.ua.port", DEFAULT_UA_PORT),
                Integer.getInteger("stub.conn.sa.port", DEFAULT_SA_PORT));
        System.out.println("[conn] UA on 127.0.0.1:" + s.uaPort() + ", SA on 127.0.0.1:" + s.saPort());
    }
}
