package com.meelive.ingkee.base.utils.guava;

/**
 * Wrappers for suppliers: {@code synchronizedSupplier(memoize(s))} is a thread-safe supplier that
 * asks {@code s} once and then keeps returning that first value.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /** Memoizing: the first value is kept, the delegate is asked once. Not thread-safe on its own. */
    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new Supplier<T>() {
            private boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                }
                return value;
            }
        };
    }

    /** Synchronized: calls to the delegate never overlap. */
    public static <T> Supplier<T> synchronizedSupplier(final Supplier<T> delegate) {
        return new Supplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}
