package com.meelive.ingkee.network.http;

import com.meelive.ingkee.base.utils.log.Logger;

import rx.Subscriber;

/**
 * Subscribes for the side effects only: values are dropped and an error is logged under the tag,
 * so a failing stream does not crash the app.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e, "%s failed", tag);
    }

    @Override
    public void onNext(T t) {
    }
}
