/*
 * RxJava Action1 that casts each item to Throwable and forwards it to an overridable onError,
 * which does nothing by default.
 */
package com.wellara.faceshop.base;

import rx.functions.Action1;

public class ErrorAction implements Action1 {
    @Override
    public void call(Object o) {
        onError((Throwable) o);
    }

    public void onError(Throwable throwable) {

    }
}
