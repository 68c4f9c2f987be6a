/*
 * Stand-in for the RongCloud IM service that the RongCloud client (io.rong.* stand-in) talks to: it hands out a
 * token per user (the stub backend's USER_TOKEN_GET asks it for one), accepts a client connecting with such a token,
 * and delivers a message sent to a user to that user's connected client. Everything is kept in memory.
 */
package stub.im;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer {

    /** The client side of a connection: receives what is delivered to its user. */
    public interface Client {
        void deliver(String conversationType, String fromUserId, String text, long sentTime);
    }

    private static final ImServer INSTANCE = new ImServer();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tokenOfUser = new ConcurrentHashMap<>();
    private final Map<String, Client> connected = new ConcurrentHashMap<>();

    private ImServer() {
    }

    public static ImServer get() {
        return INSTANCE;
    }

    /** The user's token, made on first request and the same afterwards. */
    public String tokenFor(String userId) {
        String token = tokenOfUser.get(userId);
        if (token == null) {
            token = "rc-" + UUID.randomUUID().toString().replace("-", "");
            tokenOfUser.put(userId, token);
            tokens.put(token, userId);
        }
        return token;
    }

    /** Connects a client; returns the token's user id, or null for a token this service did not hand out. */
    public String connect(String token, Client client) {
        String userId = token == null ? null : tokens.get(token);
        if (userId != null) {
            connected.put(userId, client);
        }
        return userId;
    }

    public void disconnect(String userId, Client client) {
        if (userId != null) {
            connected.remove(userId, client);
        }
    }

    /** Sends a private message; returns false when the receiver has no connected client (it is dropped). */
    public boolean sendPrivate(String fromUserId, String toUserId, String text) {
        Client client = connected.get(toUserId);
        if (client == null) {
            return false;
        }
        client.deliver("PRIVATE", fromUserId, text, System.currentTimeMillis());
        return true;
    }

    /** Forgets every token and connection. */
    public void reset() {
        tokens.clear();
        tokenOfUser.clear();
        connected.clear();
    }
}
