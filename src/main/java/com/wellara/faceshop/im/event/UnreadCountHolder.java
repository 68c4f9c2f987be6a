package com.wellara.faceshop.im.event;

/**
 * Posted on EventBus with the unread count IMComponent's system observer was told.
 */
public class UnreadCountHolder {
    public final int count;

    public UnreadCountHolder(int count) {
        this.count = count;
    }
}
