/*
 * Checks that a memoized supplier wrapped for synchronization calls its source once, across this
 * thread and another, and always returns the same object.
 */
package com.meelive.ingkee.base.utils.guava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SuppliersTest {

    @Test
    public void cachedSupplierAsksItsSourceOnce() throws Exception {
        // An array element lets the anonymous class change the counter.
        final int[] calls = {0};
        final Supplier<Object> cached = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Object>() {
            @Override
            public Object get() {
                calls[0]++;
                return new Object();
            }
        }));
        Object first = cached.get();
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                cached.get();
            }
        });
        other.start();
        // join makes the other thread's call finish before the checks.
        other.join();
        assertSame(first, cached.get());
        assertEquals(1, calls[0]);
    }
}
