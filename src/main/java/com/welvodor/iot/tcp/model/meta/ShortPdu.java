/*
 * Wraps a one-byte field: read from a buffer as an unsigned value, written back with a width of 1,
 * and parcelled as an int. Value-based equals and hashCode let it serve as a HashMap key in
 * DeviceRunStatusExtPdu.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.core.ByteUtils;

/**
 * One unsigned byte on the wire, held in a short.
 */
public class ShortPdu implements Parcelable {

    /**
     * Stored as a short so that byte values 128 to 255 stay positive.
     */
    private short value;

    public ShortPdu() {
    }

    public ShortPdu(short value) {
        this.value = value;
    }

    public ShortPdu(int index, byte[] data) {
        this.value = ByteUtils.unsignedByteToShort(data[index]);
    }

    protected ShortPdu(Parcel in) {
        this.value = (short) in.readInt();
    }

    /**
     * Boxed on each call, so compare results with equals or unbox them, not with ==.
     */
    public Short getValue() {
        return value;
    }

    public byte[] getBytes() {
        return ByteUtils.intToBytesBE(value, 1);
    }

    public int getLength() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortPdu && ((ShortPdu) o).value == value;
    }

    @Override
    public int hashCode() {
        // Equal values give equal hashes, which keeps hashCode consistent with equals.
        return value;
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

    public static final Parcelable.Creator<ShortPdu> CREATOR = new Parcelable.Creator<ShortPdu>() {
        @Override
        public ShortPdu createFromParcel(Parcel in) {
            return new ShortPdu(in);
        }

        @Override
        public ShortPdu[] newArray(int size) {
            return new ShortPdu[size];
        }
    };
}
