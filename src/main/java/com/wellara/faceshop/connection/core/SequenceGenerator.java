/*
 * Synchronized counter producing message sequence numbers. Because of sequence % 65535, the
 * 65535th call yields 0, and the next yields 1 again.
 */
package com.wellara.faceshop.connection.core;

import com.wellara.faceshop.connection.core.primitives.UInt16;

public class SequenceGenerator {
    private SequenceGenerator(){}

    private static int sequence = 0;

    public static synchronized UInt16 nextSequence(){
        sequence++;
        return UInt16.newArrayOf(sequence % 65535);
    }
}
