/*
 * Holds an unsigned byte value from 0 to 255. It caches the three smallest values and stores the
 * rest as a signed byte that getValue masks back to unsigned.
 */
package com.wellara.faceshop.connection.core.primitives;

import com.meelive.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt8 {

    public static final int SIZE_BYTES = 1;

    /**
     * Index equals value, so of(0), of(1) and of(2) return these shared instances.
     */
    private static final UInt8[] VALUES = new UInt8[]{
            new UInt8((byte) 0),
            new UInt8((byte) 1),
            new UInt8((byte) 2)
    };

    public static final int MAX_VALUE = 0xFF;

    public static UInt8 of(int v) {
        if (v < VALUES.length && v >= 0) {
            return VALUES[v];
        }

        // Values outside 0 to 255 throw IllegalArgumentException; of(200) passes and is stored as
        // byte -56, which getValue turns back into 200.
        Preconditions.checkArgument((v & 0xFF) == v);
        return new UInt8((byte) ((byte) v & 0xFF));
    }

    private final byte value;

    private UInt8(byte value) {
        this.value = value;
    }

    public int getValue() {
        return value & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt8 that = (UInt8) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        // Returns the signed byte, which stays consistent with equals since both use the same
        // stored field.
        return value;
    }

    @Override
    public String toString() {
        return "UInt8{" + value + '}';
    }

    public void writeTo(ByteBuf out) {
          out.writeByte(value);
    }

    public static UInt8 readFrom(ByteBuf in) {
          return of(in.readUnsignedByte());
    }
}
