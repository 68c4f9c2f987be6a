/*
 * Infers soft keyboard show and hide from changes in the visible window height, read by a global
 * layout listener on the activity's decor view. The constructor registers the listener and
 * unregister removes it. The height baseline moves only on the first layout and on changes over
 * 200 px.
 */
package com.wellara.faceshop.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起
 */
public class SoftKeyboardWatcher {
    private View decorView;
    /**
     * Zero means no baseline has been recorded yet.
     */
    int previousHeight;

    private SoftKeyBoardChangeListener callback;

    public SoftKeyboardWatcher(Activity activity, SoftKeyBoardChangeListener listener) {
        // activity's decor view
        decorView = activity.getWindow().getDecorView();
        // listen to its layout
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // layoutListener is a field initializer, so it already exists when the constructor body
        // registers it.
        setOnSoftKeyBoardChangeListener(listener);
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int height = r.height();

            if (previousHeight == 0) {
                // first time here. set previousHeight and bail
                previousHeight = height;
                return;
            }
            if (previousHeight == height) {
                // no change. bail
                return;
            }
            // changed. keyboard state and delta, then callback
            int delta = previousHeight - height;
            if (delta > 200) {
                if (callback != null) {
                    callback.onKeyboardShown(delta);
                }
                previousHeight = height;
                return;
            }
            delta = height - previousHeight;
            if (delta > 200) {
                if (callback != null) {
                    callback.onKeyboardHidden(delta);
                }
                previousHeight = height;
            }
        }
    };

    /**
     * Call this when done watching, or the listener stays on the decor view.
     */
    public void unregister() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void setOnSoftKeyBoardChangeListener(SoftKeyBoardChangeListener listener) {
        this.callback = listener;
    }

    public interface SoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
