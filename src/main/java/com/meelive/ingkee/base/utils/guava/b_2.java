package com.meelive.ingkee.base.utils.guava;

/**
 * State check under its shrunk name, as {@link Preconditions#checkState(boolean)}.
 */
public final class b_2 {

    private b_2() {
    }

    public static void b(boolean expression) {
        Preconditions.checkState(expression);
    }
}
