/*
 * Wraps a 16-bit field: read from two consecutive bytes of a buffer, written back through
 * ByteUtils with a width of 2, and parcelled as a plain int.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.core.ByteUtils;

/**
 * Two bytes, big-endian, unsigned.
 */
public class IntPdu implements Parcelable {

    private int value;

    public IntPdu() {
    }

    public IntPdu(int value) {
        this.value = value;
    }

    /**
     * Needs index + 1 to lie inside data; the bytes at index and index + 1 form the value.
     */
    public IntPdu(int index, byte[] data) {
        this.value = ByteUtils.bytesToInt16(data[index], data[index + 1]);
    }

    protected IntPdu(Parcel in) {
        this.value = in.readInt();
    }

    public int getValue() {
        return value;
    }

    public byte[] getBytes() {
        return ByteUtils.intToBytesBE(value, 2);
    }

    /**
     * Constant, so callers build a no-arg IntPdu just to ask for the width of a length prefix.
     */
    public int getLength() {
        return 2;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IntPdu> CREATOR = new Parcelable.Creator<IntPdu>() {
        @Override
        public IntPdu createFromParcel(Parcel in) {
            return new IntPdu(in);
        }

        @Override
        public IntPdu[] newArray(int size) {
            return new IntPdu[size];
        }
    };
}
