package com.wellara.faceshop.base.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Attention animations for small icons.
 */
public class AnimatorHelper {

    private static final long PULSE_DURATION_MS = 800;

    /**
     * Starts a pulse on the view (it grows by 15% and back, over and over) and returns the running
     * animator, which the caller cancels when the view goes away.
     */
    public static ObjectAnimator animate(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
        animator.setDuration(PULSE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
