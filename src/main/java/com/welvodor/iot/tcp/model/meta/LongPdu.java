/*
 * Wraps a 32-bit field: read from four consecutive bytes of a buffer, written through
 * ByteUtils.longToBytesBE, and parcelled as a long.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.core.ByteUtils;

/**
 * Four bytes, big-endian, unsigned, held in a long.
 */
public class LongPdu implements Parcelable {

    /**
     * A long, so that values up to 4294967295, with all four bytes set, stay positive.
     */
    private long value;

    public LongPdu() {
    }

    public LongPdu(long value) {
        this.value = value;
    }

    /**
     * Needs index + 3 to lie inside data; bytes index to index + 3 are passed in wire order.
     */
    public LongPdu(int index, byte[] data) {
        this.value = ByteUtils.bytesToLong(data[index], data[index + 1], data[index + 2], data[index + 3]);
    }

    protected LongPdu(Parcel in) {
        this.value = in.readLong();
    }

    public long getValue() {
        return value;
    }

    public byte[] getBytes() {
        return ByteUtils.longToBytesBE(value);
    }

    /**
     * Fixed at 4 whatever the value, so callers can advance a read offset by it.
     */
    public int getLength() {
        return 4;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LongPdu> CREATOR = new Parcelable.Creator<LongPdu>() {
        @Override
        public LongPdu createFromParcel(Parcel in) {
            return new LongPdu(in);
        }

        @Override
        public LongPdu[] newArray(int size) {
            return new LongPdu[size];
        }
    };
}
