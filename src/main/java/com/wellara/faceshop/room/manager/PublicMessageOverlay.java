/*
 * Shows queued public chat messages as two separate banners, one for deals and one for user
 * entries, and each banner slides in from the left edge of the screen. Producers add messages to
 * two concurrent queues from any thread. Once start is called, a TaskTimer ticks every 1000 ms and
 * posts dispatchRunnable to the main thread. That runnable takes at most one message per idle
 * channel. The dealShowing and enterShowing flags are set only by the animator listeners, so a
 * channel is busy from slide-in start until slide-out ends or is cancelled. Call the constructor
 * first, then start, and finally release.
 */
package com.wellara.faceshop.room.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmevia.library.util.DisplayUtil;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.wellara.faceshop.room.view.UserDealView;
import com.wellara.faceshop.room.view.UserEnterView;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.concurrent.timer.ScheduledTask;
import com.meelive.ingkee.base.utils.concurrent.timer.TaskTimer;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PublicMessageOverlay {
    /**
     * Bound to the main looper, so dispatch, view binding and animation all run on the UI thread,
     * even though the timer fires elsewhere.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnimatorSet dealAnimatorSet;
    private final int displayDelay = 1000;
    UserDealView dealView = null;
    /**
     * A concurrent queue lets any thread offer messages while the main thread polls them.
     */
    private ConcurrentLinkedQueue<PublicMessage> dealMessages = new ConcurrentLinkedQueue<>();
    private boolean dealShowing = false;
    Runnable dispatchRunnable = new Runnable() {
        public void run() {
            PublicMessage message;
            // The runnable does nothing when both channels are busy. Otherwise each idle channel
            // takes one message per tick. For example, if a deal is showing and three entry
            // messages are queued, one entry message starts on this tick and the next one waits
            // until its banner has left.
            if (!PublicMessageOverlay.this.dealShowing || !PublicMessageOverlay.this.enterShowing) {
                // A message rejected by showDealMessage is dropped, not queued again. The channel
                // stays idle, so the next tick takes the next message.
                if (!PublicMessageOverlay.this.dealShowing && !PublicMessageOverlay.this.dealMessages.isEmpty() && (message = PublicMessageOverlay.this.dealMessages.poll()) != null) {
                    PublicMessageOverlay.this.showDealMessage(message);
                }
                if (!PublicMessageOverlay.this.enterShowing && !PublicMessageOverlay.this.enterMessages.isEmpty() && (message = PublicMessageOverlay.this.enterMessages.poll()) != null) {
                    PublicMessageOverlay.this.showEnterMessage(message);
                }
            }
        }
    };
    UserEnterView enterView = null;
    private AnimatorSet enterAnimatorSet;
    private ConcurrentLinkedQueue<PublicMessage> enterMessages = new ConcurrentLinkedQueue<>();
    private boolean enterShowing = false;
    private LinearLayout container = null;
    private TaskTimer timer = null;
    private MessageTickTask timerTask = null;

    private class MessageTickTask extends ScheduledTask {
        private MessageTickTask() {
        }

        /**
         * Runs on the timer's thread and only posts to the main handler, so it never touches views
         * itself.
         */
        public void run() {
            PublicMessageOverlay.mainHandler.post(PublicMessageOverlay.this.dispatchRunnable);
        }
    }

    public PublicMessageOverlay(LinearLayout container) {
        this.container = container;
        // Views are added to the container at once, so the container must be non-null and already
        // attached to a context.
        initViews();
    }

    public void addDealMessage(PublicMessage message) {
        this.dealMessages.offer(message);
    }

    public void addEnterMessage(PublicMessage message) {
        this.enterMessages.offer(message);
    }

    private void initViews() {
        this.dealView = new UserDealView(this.container.getContext());
        this.dealView.setVisibility(View.GONE);
        this.enterView = new UserEnterView(this.container.getContext());
        this.enterView.setVisibility(View.GONE);
        this.container.addView(this.dealView);
        this.container.addView(this.enterView);
        initAnimations();
    }

    public void start() {
        // Calling start again does nothing while a timer exists. The first tick comes 1000 ms
        // after start, and later ticks follow every 1000 ms.
        if (this.timer == null) {
            this.timer = new TaskTimer();
            this.timerTask = new MessageTickTask();
            this.timer.schedule(this.timerTask, 1000, 1000);
        }
    }

    public void release() {
        // The container is cleared and set to null here, so the overlay cannot be used again after
        // release.
        this.container.removeAllViews();
        this.container = null;
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Cancelling a running set fires the slide-out cancel listeners, which reset the showing
        // flags and hide the views.
        cancelEnterAnimation();
        cancelDealAnimation();
    }

    private void initAnimations() {
        int screenWidth = DisplayUtil.getScreenWidth(ContextHolder.getAppContext());
        // The banner starts one full screen width to the left. For example, a width of 1080 gives
        // a slide from -1080 to 0.
        float offscreenX = (float) (-screenWidth);
        ObjectAnimator enterSlideIn = ObjectAnimator.ofFloat(this.enterView, View.TRANSLATION_X, new float[]{offscreenX, 0.0f});
        enterSlideIn.setDuration(500);
        enterSlideIn.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                PublicMessageOverlay.this.enterShowing = true;
                PublicMessageOverlay.this.enterView.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator enterSlideOut = ObjectAnimator.ofFloat(this.enterView, View.TRANSLATION_X, new float[]{0.0f, offscreenX});
        enterSlideOut.setDuration(500);
        // The start delay keeps the banner on screen for 2000 ms. Slide-in, hold and slide-out
        // take 500 + 2000 + 500 = 3000 ms for each message.
        enterSlideOut.setStartDelay(2000);
        enterSlideOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                PublicMessageOverlay.this.enterShowing = false;
                PublicMessageOverlay.this.enterView.setVisibility(View.GONE);
            }

            // Cancel resets the channel the same way as a normal end does, so the channel can show
            // the next message.
            public void onAnimationCancel(Animator animation) {
                PublicMessageOverlay.this.enterShowing = false;
                PublicMessageOverlay.this.enterView.setVisibility(View.GONE);
            }
        });
        this.enterAnimatorSet = new AnimatorSet();
        // Slide-out is scheduled to start only after slide-in has finished.
        this.enterAnimatorSet.play(enterSlideIn).before(enterSlideOut);
        ObjectAnimator dealSlideIn = ObjectAnimator.ofFloat(this.dealView, View.TRANSLATION_X, new float[]{offscreenX, 0.0f});
        dealSlideIn.setDuration(500);
        dealSlideIn.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                PublicMessageOverlay.this.dealShowing = true;
                PublicMessageOverlay.this.dealView.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator dealSlideOut = ObjectAnimator.ofFloat(this.dealView, View.TRANSLATION_X, new float[]{0.0f, offscreenX});
        dealSlideOut.setDuration(500);
        dealSlideOut.setStartDelay(2000);
        dealSlideOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                PublicMessageOverlay.this.dealShowing = false;
                PublicMessageOverlay.this.dealView.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {
                PublicMessageOverlay.this.dealShowing = false;
                PublicMessageOverlay.this.dealView.setVisibility(View.GONE);
            }
        });
        this.dealAnimatorSet = new AnimatorSet();
        this.dealAnimatorSet.play(dealSlideIn).before(dealSlideOut);
    }

    private void showDealMessage(PublicMessage message) {
        // A message with no sender, or with an empty nick, is skipped and no animation starts.
        if (message != null && message.fromUser != null && !TextUtils.isEmpty(message.fromUser.nick)) {
            this.dealView.bindMessage(message);
            startDealAnimation();
        }
    }

    private void showEnterMessage(PublicMessage message) {
        if (message != null && message.fromUser != null && !TextUtils.isEmpty(message.fromUser.nick)) {
            this.enterView.bindMessage(message);
            startEnterAnimation();
        }
    }

    private void startEnterAnimation() {
        if (this.enterAnimatorSet != null) {
            this.enterAnimatorSet.start();
        }
    }

    private void cancelEnterAnimation() {
        // cancel is called only when the set is running or started, so releasing an idle overlay
        // does nothing here.
        if (this.enterAnimatorSet != null && (this.enterAnimatorSet.isRunning() || this.enterAnimatorSet.isStarted())) {
            this.enterAnimatorSet.cancel();
        }
    }

    private void startDealAnimation() {
        if (this.dealAnimatorSet != null) {
            this.dealAnimatorSet.start();
        }
    }

    private void cancelDealAnimation() {
        if (this.dealAnimatorSet != null && (this.dealAnimatorSet.isRunning() || this.dealAnimatorSet.isStarted())) {
            this.dealAnimatorSet.cancel();
        }
    }
}
