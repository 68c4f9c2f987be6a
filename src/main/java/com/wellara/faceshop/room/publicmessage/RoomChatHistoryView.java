/*
 * Shows the room's public chat in a RecyclerView whose list is refilled in batches rather than per
 * message. EventBus delivers each MessageEvent into a pending queue, and a runnable repeating
 * every 300 ms on the view's handler moves that queue into the displayed list, trims it, refreshes
 * the adapter and jumps to the newest row. Dragging or flinging clears canScrollToBottom so
 * batches wait; three seconds after scrolling stops, a handler message sets it again. release must
 * be called to unregister from EventBus and stop the repeating runnable.
 */
package com.wellara.faceshop.room.publicmessage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.utils.android.AndroidUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:聊天历史消息
 */
public class RoomChatHistoryView extends RelativeLayout {

    // 处理recycler滑动到底部
    public Handler handler;
    public static final int MSG_AUTO_SCROLL = 1;
    public static final int MAX_MESSAGE_COUNT = 200;

    protected ArrayList<PublicMessage> messages = new ArrayList<>();

    private RoomPublicMsgRecyclerAdapter adapter = null;
    private RecyclerView recyclerView = null;

    protected ArrayList<PublicMessage> pendingMessages = new ArrayList<>();
    /**
     * Gate for flushing: false while the user drags or flings, and true again three seconds after
     * scrolling settles or when set from outside.
     */
    private volatile boolean canScrollToBottom;

    public RoomChatHistoryView(Context context) {
        super(context);
        // Assigned before initView because initView posts the first flush on this handler.
        handler = new AutoScrollHandler(this);
        canScrollToBottom = true;

        initView(context);
    }

    public RoomChatHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new AutoScrollHandler(this);
        canScrollToBottom = true;

        initView(context);
    }

    public RoomChatHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new AutoScrollHandler(this);
        canScrollToBottom = true;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.room_chat_history, this);

        recyclerView = (RecyclerView) findViewById(R.id.listview_public_chat);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds 4 dp of space above every row.
        recyclerView.addItemDecoration(new RoomPublicChatMsgDecoration((int) AndroidUnit.DP.toPx(4f)));
        Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(200);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new RoomPublicMsgRecyclerAdapter(getContext());
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        adapter.setData(messages);
        recyclerView.setAdapter(adapter);

        // Registered once per view; release is the matching unregister.
        EventBus.getDefault().register(RoomChatHistoryView.this);

        // Starts the 300 ms flush loop, and each run reschedules itself.
        handler.postDelayed(flushRunnable, 300);
    }

    /**
     * Removing all callbacks and messages stops the flush loop and any pending re-enable of auto
     * scrolling.
     */
    public void release() {
        EventBus.getDefault().unregister(RoomChatHistoryView.this);
        if (messages != null) {
            messages.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Null events and messages with empty content are dropped; the rest wait in
        // pendingMessages, so nothing appears on screen before the next flush.
        if (event == null || event.message == null) {
            return;
        }

        if (TextUtils.isEmpty(event.message.content)) return;
        pendingMessages.add(event.message);
    }

    Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // While the user is scrolling, incoming messages stay queued and the check repeats in
            // 300 ms, so the list does not jump under the finger.
            if (!canScrollToBottom) {
                handler.postDelayed(flushRunnable, 300);
                return;
            }

            messages.addAll(pendingMessages);
            pendingMessages.clear();

            // Keeps at most 199 rows after a flush: with 205 messages removeSize is 6, leaving
            // 199; with 150 it is negative and nothing is removed.
            int removeSize = messages.size() - MAX_MESSAGE_COUNT + 1;
            for (int i = 0; i < removeSize; i++) {
                messages.remove(0);
            }
            adapter.notifyDataSetChanged();
            // Jumps without animation to the last item, which is the newest message.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            handler.postDelayed(flushRunnable, 300);
        }
    };

    /**
     * recyclerview滑动监听器
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // 静止不动(不滑动或惯性滑动停止)
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (null != handler) {
                        // Cancels any earlier delayed re-enable, so the three seconds count from
                        // the latest stop.
                        if (handler.hasMessages(MSG_AUTO_SCROLL)) {
                            handler.removeMessages(MSG_AUTO_SCROLL);
                        }
                        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, TimeUnit.SECONDS.toMillis(3));
                    } else {
                        // Without a handler there is nothing to delay with, so scrolling is
                        // re-enabled at once.
                        canScrollToBottom = true;
                    }

                    break;

                // 正在被(手指)拖动
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    canScrollToBottom = false;
                    break;

                // (手指)惯性滑动(此时已离开屏幕)
                case RecyclerView.SCROLL_STATE_SETTLING:
                    canScrollToBottom = false;
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public void setCanScrollToBottom(boolean canScrollToBottom) {
        this.canScrollToBottom = canScrollToBottom;
    }

    /**
     * Runs on the looper of the thread that built the view and holds the view weakly, so a queued
     * MSG_AUTO_SCROLL does not keep it reachable; once the view is collected, its messages are
     * ignored.
     */
    static class AutoScrollHandler extends Handler {
        private WeakReference<RoomChatHistoryView> viewRef;

        AutoScrollHandler(RoomChatHistoryView layout) {
            viewRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            if (msg.what == RoomChatHistoryView.MSG_AUTO_SCROLL) {
                viewRef.get().setCanScrollToBottom(true);
            }
            super.handleMessage(msg);
        }
    }

}
