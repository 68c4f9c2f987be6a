package com.wellara.faceshop.component;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.im.event.UnreadCountEvent;
import com.wellara.faceshop.im.event.UnreadCountHolder;
import com.wellara.faceshop.im.listener.ConversationClickListener;
import com.wellara.faceshop.im.listener.ConversationListBehaviorListener;
import com.wellara.faceshop.im.listener.EmptyConnectionStatusListener;
import com.wellara.faceshop.im.listener.EmptyReceiveMessageListener;
import com.wellara.faceshop.im.manager.IMManager;
import com.wellara.faceshop.im.model.IMToken;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ResultResponse;
import com.meelive.meelivevideo.utilities.SDKToolkit;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sets up RongIM in the main process only and connects with a token cached in the default
 * SharedPreferences under the user id. It also forwards unread-count changes as UnreadCountEvent
 * and UnreadCountHolder objects.
 */
public class IMComponent extends BaseComponent {

    private static final String TAG = "IMComponent";

    private Conversation.ConversationType[] systemTypes = new Conversation.ConversationType[]{Conversation.ConversationType.SYSTEM};
    private Conversation.ConversationType[] privateAndSystemTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM};

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        // 仅在主进程初始化IM
        if (ContextHolder.getContext().getPackageName().equals(getCurrentProcessName(SDKToolkit.getApplicationContext()))) {
            // init must run before any of the RongIM.getInstance() calls below or in the thread.
            RongIM.init(application);

            if (UserManager.getSingleton().isLoggedIn()) {
                UserModel userModel = UserManager.getSingleton().getCurrentUser();
                // The connect call starts before the current user info is set. Both steps do
                // nothing for a null user.
                connectWithCachedToken(userModel);
                if (userModel != null) {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(userModel.id), userModel.nick, Uri.parse(userModel.portrait)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
            }

            // Listeners and observers are registered on a separate thread, so that work may finish
            // after the connect above has started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //注册消息和连接监听
                    RongIM.setOnReceiveMessageListener(new EmptyReceiveMessageListener());
                    RongIM.setConnectionStatusListener(new EmptyConnectionStatusListener());
                    RongIM.setConversationClickListener(new ConversationClickListener());
                    RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener());

                    // 设置是否显示用户消息提醒
                    RongIM.getInstance().enableNewComingMessageIcon(true);

                    //只有单聊屏蔽已读
                    Conversation.ConversationType[] disableTypes = {Conversation.ConversationType.PRIVATE};
                    RongIM.getInstance().setReadReceiptConversationTypeList(disableTypes);

                    //注册未读消息监听
                    RongIM.getInstance().addUnReadMessageCountChangedObserver(chatUnreadObserver, systemTypes);
                    RongIM.getInstance().addUnReadMessageCountChangedObserver(systemUnreadObserver, privateAndSystemTypes);
                }
            }).start();
        }
    }

    private IUnReadMessageObserver chatUnreadObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new UnreadCountEvent(i));
        }
    };

    private IUnReadMessageObserver systemUnreadObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new UnreadCountHolder(i));
        }
    };

    /**
     * Returns null when the activity manager is missing or no running process matches this pid.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }

        }
        return null;
    }

    @Override
    public void onUserChanged(UserModel userModel) {
        // A user change always requests a new token and skips the cache.
        fetchToken(userModel);
    }

    private void connectWithCachedToken(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SDKToolkit.getApplicationContext());
        // Tokens are cached per user id. A missing entry causes a network request before
        // connecting.
        String cacheToken = preferences.getString(String.valueOf(userModel.id), null);
        if (cacheToken == null) {
            fetchToken(userModel);
        } else {
            connectRongIM(cacheToken);
        }
    }

    private void fetchToken(final UserModel userModel) {
        if (userModel == null) {
            return;
        }
        // Results arrive on the main thread. Errors are dropped, so a failed request leaves IM
        // unconnected.
        IMManager.requestImToken(userModel.nick, userModel.portrait)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleTokenResult((ResultResponse<IMToken>) o);
                    }

                    public void handleTokenResult(ResultResponse<IMToken> rstToken) {
                        if (rstToken != null) {
                            if (rstToken.isSuccess
                                    && rstToken.getData() != null) {
                                IMToken.IMTokenInfo imTokenInfo = rstToken.getData().info;
                                // A missing or empty token is neither cached nor used.
                                if (imTokenInfo == null || TextUtils.isEmpty(imTokenInfo.token)) {
                                    return;
                                }

                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SDKToolkit.getApplicationContext()).edit();
                                // The token is cached before connecting, so a later start can
                                // connect without a request.
                                editor.putString(String.valueOf(userModel.id), imTokenInfo.token);
                                editor.apply();

                                connectRongIM(imTokenInfo.token);

                            } else {
                                Log.d(TAG, rstToken.errorMessage);
                            }
                        } else {
                            Log.d(TAG, "获取融云token出错");
                        }
                    }
                });
    }

    private void connectRongIM(String imToken) {
        RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                logConnectSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "IMComponent connect onError: " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token starts a new fetch for the user who is current now. The fetch
                // caches the new token and connects with it.
                UserModel userModel = UserManager.getSingleton().getCurrentUser();
                fetchToken(userModel);
            }

            private void logConnectSuccess(String s) {
                Log.d(TAG, "IMComponent connect onSuccess: " + s);
            }
        });
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The observers are added again only in onAppCreate, so after this no unread changes are
        // forwarded until the next start.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(chatUnreadObserver);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(systemUnreadObserver);
        if (UserManager.getSingleton().getCurrentUser() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SDKToolkit.getApplicationContext()).edit();
            // Putting null removes the entry, so the next start has no cached token and must fetch
            // one.
            editor.putString(String.valueOf(UserManager.getSingleton().getCurrentUser().id), null);
            editor.apply();
        }
    }
}
