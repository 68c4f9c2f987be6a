/*
 * Wraps a value from 0 to 65535 for the wire protocol. It checks the range on creation, reads and
 * writes two bytes against Netty buffers, and compares by value so instances work as map keys.
 * Parcelable support lets it travel through Android parcels.
 */
package com.wellara.faceshop.connection.core.primitives;

import android.os.Parcel;
import android.os.Parcelable;

import com.meelive.ingkee.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable {

    public static final int MAX_VALUE = 65535;

    public static final int HEADER_SIZE = 2;

    /**
     * Shared instance returned by of(0), so zero never allocates.
     */
    private static final UInt16 ZERO = new UInt16(0);

    public static UInt16 of(int value) {
        if (value == 0) {
            return ZERO;
        }

        // Out-of-range input throws IllegalArgumentException: of(70000) fails because 70000 &
        // 0xFFFF is 4464, and of(-1) fails because the mask gives 65535.
        Preconditions.checkArgument((value & 0xFFFF) == value, "value = " + value);
        return new UInt16((short) value & 0xFFFF);
    }

    /**
     * The name most callers build constants with; the same rules as {@link #of(int)}.
     */
    public static UInt16 newArrayOf(int value) {
        return of(value);
    }

    private final int value;

    private UInt16(int value) {
        this.value = value;
    }

    public int getValue() {
        return value & 0xFFFF;
    }

    public void writeTo(ByteBuf out) {
          // Writes the low 16 bits as two bytes in Netty's default big-endian order.
          out.writeShort(value);
    }

    public static UInt16 readFrom(ByteBuf in) {
          // readUnsignedShort yields 0 to 65535, so the range check in of always passes here.
          return of(in.readUnsignedShort());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt16 that = (UInt16) o;
        return value == that.value;
    }

    /**
     * The stored int is already in range, so it serves directly as the hash and equal values hash
     * alike.
     */
    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "UInt16{" + "0x" + Integer.toHexString(value) + '}';
    }

    //region Implementation of Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    /**
     * Restores the int written by writeToParcel; this path skips the range check and the ZERO
     * cache, while equals still compares by value.
     */
    protected UInt16(Parcel in) {
        value = in.readInt();
    }

    public static final Parcelable.Creator<UInt16> CREATOR = new Parcelable.Creator<UInt16>() {
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    //endregion
}
