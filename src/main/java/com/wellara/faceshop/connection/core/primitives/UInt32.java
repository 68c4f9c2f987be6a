/*
 * Holds an unsigned 32-bit value in a signed int, checking the range on creation and converting
 * back to long for callers. Reads and writes use four-byte Netty buffer operations.
 */
package com.wellara.faceshop.connection.core.primitives;

import com.meelive.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt32 {

    public static final long MAX_VALUE = 0xFFFFFFFFL;

    private static final UInt32 ZERO = new UInt32(0);

    public static UInt32 of(long value) {
        if (value == 0) {
            return ZERO;
        }

        // Accepts only 0 to 0xFFFFFFFF; a negative long or one needing more than 32 bits throws
        // IllegalArgumentException.
        Preconditions.checkArgument((value & 0xFFFFFFFFL) == value);
        // Narrowed to int, so anything above Integer.MAX_VALUE is stored negative: 0xFFFFFFFFL is
        // kept as -1 and getValue masks it back to 4294967295.
        return new UInt32((int) (((int) value) & 0xFFFFFFFFL));
    }

    /**
     * Public and in signed form; getValue gives the unsigned number.
     */
    public final int value;

    private UInt32(int value) {
        this.value = value;
    }


    public long getValue() {
        return value & 0xFFFFFFFFL;
    }

    public void writeTo(ByteBuf out) {
          out.writeInt(value);
    }

    public static UInt32 readFrom(ByteBuf in) {
          return of(in.readUnsignedInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt32 uint32 = (UInt32) o;

        return value == uint32.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "UInt32{" + value + '}';
    }
}
