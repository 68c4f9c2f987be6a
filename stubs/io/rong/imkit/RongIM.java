/*
 * Stand-in for RongCloud's IMKit entry (io.rong.imkit, not served) over the client stand-in (RongIMClient). There
 * is no kit UI here: startConversation opens the conversation in the client's memory. Unread observers are told the
 * unread count of their conversation types when added and whenever it may have changed, on the main thread.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    /** Told when a conversation is tapped in the kit's conversation screen (none here). */
    public interface ConversationClickListener {
    }

    /** Told when a row of the kit's conversation list is tapped (none here). */
    public interface ConversationListBehaviorListener {
    }

    private static final RongIM INSTANCE = new RongIM();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new ConcurrentHashMap<>();
    private volatile UserInfo currentUserInfo;
    private volatile ConversationClickListener conversationClickListener;
    private volatile ConversationListBehaviorListener conversationListBehaviorListener;

    private RongIM() {
        RongIMClient.getInstance().addUnreadChangeListener(new Runnable() {
            @Override
            public void run() {
                for (IUnReadMessageObserver observer : observers.keySet()) {
                    notifyCount(observer);
                }
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        INSTANCE.conversationClickListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        INSTANCE.conversationListBehaviorListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        if (observer == null) {
            return;
        }
        observers.put(observer, types);
        notifyCount(observer);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.getInstance().openConversation(type, targetId, title);
    }

    private void notifyCount(final IUnReadMessageObserver observer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Conversation.ConversationType[] types = observers.get(observer);
                if (types != null) {
                    observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(types));
                }
            }
        });
    }
}
