package com.wellara.faceshop.im.event;

/**
 * Posted on EventBus with the unread count IMComponent's chat observer was told.
 */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
