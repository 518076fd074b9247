/*
 * Encodes and decodes one program entry: a two-byte name length, the name in UTF-8, a version in a
 * fixed 9-byte field, and a one-byte flag. The parsing constructor walks a buffer from a start
 * offset, advancing by each field's width, and getBytes writes the same fields in the same order.
 * Parcels carry only the name, version and flag. The Parcel constructor rebuilds the field widths
 * through the String constructor.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.core.ByteUtils;

/**
 * One installed program: name length (IntPdu), name, version in 9 bytes ("V00B02D05"), flag.
 */
public class SoftwareVersionInfoPdu implements Parcelable {

    private static final int VERSION_LENGTH = 9;

    private StringPdu softwareName;
    private StringPdu softwareVersion;
    private ShortPdu flag;

    public SoftwareVersionInfoPdu(String softwareName, String softwareVersion, short flag) {
        this.softwareName = new StringPdu(softwareName);
        // The version field is fixed at 9 bytes: getBytes pads shorter text with zero bytes and
        // cuts longer text.
        this.softwareVersion = new StringPdu(VERSION_LENGTH, softwareVersion);
        this.flag = new ShortPdu(flag);
    }

    public SoftwareVersionInfoPdu(int index, byte[] data) {
        IntPdu nameLength = new IntPdu(index, data);
        index += nameLength.getLength();
        // The name field takes exactly the byte count just read, so the version starts right after
        // it.
        softwareName = new StringPdu(nameLength.getValue(), index, data);
        index += softwareName.getLength();
        softwareVersion = new StringPdu(VERSION_LENGTH, index, data);
        index += softwareVersion.getLength();
        flag = new ShortPdu(index, data);
    }

    protected SoftwareVersionInfoPdu(Parcel in) {
        // The read order must match writeToParcel: name, then version, then the flag as an int.
        this(in.readString(), in.readString(), (short) in.readInt());
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        int index = 0;
        IntPdu nameLength = new IntPdu(softwareName.getLength());
        ByteUtils.writeBytes(bytes, nameLength.getBytes(), index);
        index += nameLength.getLength();
        ByteUtils.writeBytes(bytes, softwareName.getBytes(), index);
        index += softwareName.getLength();
        ByteUtils.writeBytes(bytes, softwareVersion.getBytes(), index);
        index += softwareVersion.getLength();
        ByteUtils.writeBytes(bytes, flag.getBytes(), index);
        return bytes;
    }

    public int getLength() {
        // e.g. the name "app" gives 2 + 3 + 9 + 1 = 15 bytes.
        return new IntPdu().getLength() + softwareName.getLength() + softwareVersion.getLength() + flag.getLength();
    }

    @Override
    public String toString() {
        return softwareName + " " + softwareVersion + " " + flag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(softwareName.getValue());
        dest.writeString(softwareVersion.getValue());
        dest.writeInt(flag.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SoftwareVersionInfoPdu> CREATOR = new Parcelable.Creator<SoftwareVersionInfoPdu>() {
        @Override
        public SoftwareVersionInfoPdu createFromParcel(Parcel in) {
            return new SoftwareVersionInfoPdu(in);
        }

        @Override
        public SoftwareVersionInfoPdu[] newArray(int size) {
            return new SoftwareVersionInfoPdu[size];
        }
    };
}
