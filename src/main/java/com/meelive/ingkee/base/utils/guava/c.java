package com.meelive.ingkee.base.utils.guava;

/**
 * A source of values (the shrunk name under which some callers use {@link Supplier}).
 */
public interface c<T> {
    T get();
}
