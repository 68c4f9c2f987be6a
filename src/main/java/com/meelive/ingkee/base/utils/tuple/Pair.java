/*
 * Holds two immutable values set once through the static create() factory, which infers both type
 * parameters from its arguments.
 */
package com.meelive.ingkee.base.utils.tuple;

/**
 * Two values.
 */
public final class Pair<F, S> {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }
}
