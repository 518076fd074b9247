/*
 * Pairs a text with the byte width of its field. Built from a String alone, the width is the
 * text's UTF-8 byte count. Built with a width, the text is fitted to that width on output. Built
 * from a buffer, the slice is decoded through ByteUtils. Parcels carry the text and then the
 * width.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.core.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text in a field of a given byte length: cut or NUL-padded on the wire, NULs stripped when
 * read. Without a given length the field is as long as the text.
 */
public class StringPdu implements Parcelable {

    private String value = "";
    /**
     * The byte width on the wire, independent of the text; both getBytes and getLength use it.
     */
    private int length;

    public StringPdu() {
    }

    public StringPdu(String value) {
        this(value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length, value);
    }

    public StringPdu(int length, String value) {
        this.length = length;
        this.value = value == null ? "" : value;
    }

    /**
     * Reads length bytes starting at index; an UnsupportedEncodingException from the decoder is
     * rethrown unchecked.
     */
    public StringPdu(int length, int index, byte[] data) {
        this.length = length;
        try {
            this.value = ByteUtils.decodeSliceUtf8(data, index, length);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected StringPdu(Parcel in) {
        this.value = in.readString();
        this.length = in.readInt();
    }

    public String getValue() {
        return value;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[length];
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        // Bytes beyond the text stay zero from array creation. Cutting counts bytes, so a
        // multi-byte character may be split; e.g. width 9 and "V1" give 'V', '1' and seven zero
        // bytes.
        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, length));
        return bytes;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeInt(length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StringPdu> CREATOR = new Parcelable.Creator<StringPdu>() {
        @Override
        public StringPdu createFromParcel(Parcel in) {
            return new StringPdu(in);
        }

        @Override
        public StringPdu[] newArray(int size) {
            return new StringPdu[size];
        }
    };
}
