package com.meelive.ingkee.base.utils.text;

public final class CharSequenceUtil {

    private CharSequenceUtil() {
    }

    /** True for null or a sequence of length 0. */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
