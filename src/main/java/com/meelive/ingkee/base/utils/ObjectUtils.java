/*
 * Equality that tolerates null arguments; isEqual is an alias of equal.
 */
package com.meelive.ingkee.base.utils;

/**
 * Null-safe equality.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal through ==, and a null first argument against a non-null one is
        // unequal without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEqual(Object a, Object b) {
        return equal(a, b);
    }
}
