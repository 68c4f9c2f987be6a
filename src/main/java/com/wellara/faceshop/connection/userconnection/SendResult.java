/*
 * Carries the outcome of each send attempt on one process-wide stream. UaManager publishes a
 * result with the message key and a state code, and callers observe only the results whose key
 * matches theirs. A result built from a reply also holds the business payload extracted from it.
 */
package com.wellara.faceshop.connection.userconnection;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ObjectUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class SendResult {
    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_TIMEOUT = 3;
    public static final int STATE_RETRYING = 4;
    public static final int STATE_CANCELLED = 5;

    /**
     * A PublishSubject keeps no history, so results published before a subscriber attaches are not
     * delivered to it.
     */
    private static final PublishSubject<SendResult> subject = PublishSubject.create();

    /**
     * Keys are compared with ObjectUtils.isEqual, and a slow subscriber gets results buffered
     * rather than dropped.
     */
    static Observable<SendResult> observeResults(final String key) {
        return subject.asObservable()
                .filter(new Func1<SendResult, Boolean>() {
                    @Override
                    public Boolean call(SendResult value) {
                        return matchesKey(value);
                    }

                    public Boolean matchesKey(SendResult m) {
                        return ObjectUtils.isEqual(key, m.key);
                    }
                })
                .onBackpressureBuffer();
    }

    static void publish(String key, int state, InkeProtocolMessage message) {
        subject.onNext(new SendResult(key, state, message));
    }

    public String key = "";
    public int state;
    public InkeProtocolMessage message;
    public String response = "";

    public SendResult(String key, int state, InkeProtocolMessage message) {
        this.key = key;
        this.state = state;
        this.message = message;
        // Results without a message, such as failures, timeouts and retries, keep the empty
        // response string.
        if (message != null) {
            this.response = BusJson.extractBusBuf(message);
        }
    }

    @Override
    public String toString() {
        return "SendResult{" +
                "key='" + key + '\'' +
                ", state=" + state +
                ", response='" + response + '\'' +
                '}';
    }
}
