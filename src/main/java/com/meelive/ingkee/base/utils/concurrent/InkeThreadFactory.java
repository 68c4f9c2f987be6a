/*
 * Creates executor threads, each numbered from a shared counter and given the fixed priority and
 * daemon flag.
 */
package com.meelive.ingkee.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named prefix + number, with the given Java priority (1..10) and daemon flag.
 */
public class InkeThreadFactory implements ThreadFactory {

    private final String prefix;
    private final int priority;
    private final boolean daemon;
    private final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts numbering at 1 and keeps numbers unique across threads, e.g.
        // Inke-Background-1, then -2.
        Thread t = new Thread(r, prefix + count.incrementAndGet());
        // A priority outside 1..10 throws IllegalArgumentException here, at thread creation.
        t.setPriority(priority);
        t.setDaemon(daemon);
        return t;
    }
}
