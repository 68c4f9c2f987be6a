/*
 * Factories for RxJava actions: a no-op Action1 and wrappers that run a given Action0, Action1 or
 * Action2, logging a warning instead of letting the failure reach the caller. The wrappers differ
 * in what they catch: the Action1 wrapper catches every Throwable, the other two only Exception.
 */
package com.wellara.faceshop.connection.core.support;

import android.support.annotation.NonNull;
import android.util.Log;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public class Actions {
    private static final String TAG = "Actions";

    private Actions() {
    }

    /**
     * Returns a new instance on each call; it ignores its argument and does nothing.
     */
    public static <T> Action1<T> emptyAction1() {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                //empty
            }
        };
    }

    public static Action0 safeAction0(@NonNull final Action0 action0) {
        return new Action0() {
            @Override
            public void call() {
                // Catches Exception only, so Errors still propagate.
                try {
                    action0.call();
                } catch (Exception e) {
                    Log.w(TAG, "SAFE ACTION break down: ", e);
                }
            }
        };
    }

    public static <T> Action1<T> safeAction1(final Action1<T> action1) {

        return new Action1<T>() {
            @Override
            public void call(T t) {
                // Catching Throwable also swallows Errors such as OutOfMemoryError, unlike
                // safeAction0 and safeAction2.
                try {
                    action1.call(t);
                } catch (Throwable throwable) {
                    Log.w(TAG, "SAFE ACTION break down: ", throwable);
                }
            }
        };
    }

    public static <P1, P2> Action2<P1, P2> safeAction2(final Action2<P1, P2> action2) {
        return new Action2<P1, P2>() {

            @Override
            public void call(P1 p1, P2 p2) {
                // Catches Exception only, as safeAction0 does.
                try {
                    action2.call(p1, p2);
                } catch (Exception e) {
                    Log.w(TAG, "SAFE ACTION break down: ", e);
                }
            }
        };
    }
}
