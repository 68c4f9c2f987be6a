package com.meelive.ingkee.base.utils.guava;

/**
 * A source of values; see {@link Suppliers} for caching ones.
 */
public interface Supplier<T> {
    T get();
}
