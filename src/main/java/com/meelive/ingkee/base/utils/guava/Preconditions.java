/*
 * Guard helpers that throw an unchecked exception when a condition fails, so a method can reject
 * bad input in its first lines.
 */
package com.meelive.ingkee.base.utils.guava;

/**
 * Argument and state checks that throw at once.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the reference unchanged, so the check can sit inside an assignment such as this.x =
     * checkNotNull(x).
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
