/*
 * Holds executors that the whole app shares and that are created lazily.
 */
package com.meelive.ingkee.base.utils.concurrent;

import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors, created on first use.
 */
public final class ThreadPools {

    /** A cached pool of daemon background threads. */
    public static final Supplier<ExecutorService> backgroundExecutor = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            // Runs at most once: memoize keeps the first pool, and the synchronized wrapper stops
            // two threads from each building one. Daemon threads do not keep the process alive.
            return Executors.newCachedThreadPool(new InkeThreadFactory("Inke-Background-", Thread.NORM_PRIORITY, true));
        }
    }));

    private ThreadPools() {
    }
}
