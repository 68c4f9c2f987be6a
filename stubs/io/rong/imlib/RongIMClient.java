/*
 * Stand-in for RongCloud's IM client (io.rong.imlib, not served). It connects with a token to the IM service
 * stand-in (stub.im.ImServer), keeps the user's conversations and messages in memory, and hands a message delivered
 * to its user to the receive listener, counting it unread unless its conversation is the one open. Listeners are
 * called on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stub.im.ImServer;

public class RongIMClient {

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /** Connect errors: the in-process IM service has none to report (a bad token is onTokenIncorrect). */
    public enum ErrorCode {
        /**
         * The stub declares no codes, so onError is never called here, while RongCloud's real
         * ErrorCode lists many connect and network errors.
         */
        ;

        public String getMessage() {
            return name();
        }
    }

    public interface ConnectionStatusListener {
        /**
         * Only two states here, unlike the real SDK's list, which also has connecting,
         * disconnected, kicked-offline and network states.
         */
        enum ConnectionStatus {
            CONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left = how many received messages are still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Runnable> unreadListeners = new CopyOnWriteArrayList<>();
    private volatile OnReceiveMessageListener receiveListener;
    private volatile ConnectionStatusListener statusListener;
    private volatile String currentUserId;
    private volatile String openConversationKey;

    private final ImServer.Client client = new ImServer.Client() {
        @Override
        public void deliver(final String type, final String fromUserId, final String text, final long sentTime) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(new Message(Conversation.ConversationType.valueOf(type), fromUserId, fromUserId, text, sentTime));
                }
            });
        }
    };

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, unlike the real SDK, whose init must run before connect to set the client up.
     */
    public static void init(android.content.Context context) {
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    private void doConnect(String token, final ConnectCallback callback) {
        if (currentUserId != null) {
            ImServer.get().disconnect(currentUserId, client);
        }
        final String userId = ImServer.get().connect(token, client);
        currentUserId = userId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener l = statusListener;
                if (userId == null) {
                    if (l != null) {
                        l.onChanged(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    }
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                if (l != null) {
                    l.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : conversations.values()) {
            for (Conversation.ConversationType t : types) {
                if (c.getConversationType() == t) {
                    count += c.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    /** Opens the conversation (made if new): its messages count as read while it stays open. */
    public void openConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = conversation(type, targetId);
        synchronized (this) {
            if (title != null) {
                conversation.setConversationTitle(title);
            }
            openConversationKey = key(type, targetId);
            conversation.setUnreadMessageCount(0);
        }
        fireUnreadChanged();
    }

    /** The stand-in's hook for the kit: told whenever an unread count may have changed. */
    public void addUnreadChangeListener(Runnable listener) {
        unreadListeners.add(listener);
    }

    private void receive(Message message) {
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        synchronized (this) {
            conversation.getMessages().add(message);
            if (!key(message.getConversationType(), message.getTargetId()).equals(openConversationKey)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        OnReceiveMessageListener l = receiveListener;
        if (l != null) {
            // left is always 0 here because each message is handed over alone, while the real
            // client passes how many are still to come in an offline batch.
            l.onReceived(message, 0);
        }
        fireUnreadChanged();
    }

    private synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private void fireUnreadChanged() {
        for (Runnable r : unreadListeners) {
            r.run();
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
