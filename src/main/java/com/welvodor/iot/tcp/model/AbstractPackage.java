/*
 * Base for every frame: construct sizes a buffer from getMsgLength, writes the header, then the
 * subclass head and body, while parse reads the header back and walks the same steps through
 * parseHead and parseBody. index is the shared cursor, reset past the header before each pass,
 * that every head and body step advances by the length it wrote or read. Parcelling keeps only the
 * raw bytes and the message type, so the receiving side can parse them again.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * A frame: header, then the body a subclass writes in constructBody and reads in parseBody,
 * moving index along.
 */
public abstract class AbstractPackage implements Parcelable {

    protected byte[] data;
    protected Header header = new Header();
    protected int index;

    public AbstractPackage() {
    }

    public AbstractPackage(byte[] data) {
        this.data = data;
        header.setData(data);
    }

    public AbstractPackage(Parcel in) {
        this.data = in.createByteArray();
        header.setData(data);
        header.setMsgType(in.readInt());
    }

    /**
     * Builds the whole frame, length prefix included, into a new buffer of getMsgLength() bytes.
     */
    public void construct() {
        // getMsgLength must equal every byte the header, head and body write, or a write runs past
        // the end of the buffer.
        data = new byte[getMsgLength()];
        header.setData(data);
        header.write();
        index = Header.LENGTH;
        constructHead();
        constructBody(data);
    }

    public void parse() throws MessageParseException {
        header.setData(data);
        header.read();
        index = Header.LENGTH;
        try {
            parseHead();
            parseBody();
        } catch (IndexOutOfBoundsException e) {
            // Reads that run past the array become a MessageParseException naming the type in hex,
            // for example "0x61".
            throw new MessageParseException("frame ends inside the body of type 0x" + Integer.toHexString(header.getMsgType()), e);
        }
    }

    protected void constructHead() {
    }

    protected void parseHead() {
    }

    public byte[] getData() {
        return data;
    }

    public Header getHeader() {
        return header;
    }

    public abstract void constructBody(byte[] data);

    public abstract void parseBody() throws MessageParseException;

    public abstract int getMsgLength();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeInt(header.getMsgType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + header + "]";
    }
}
