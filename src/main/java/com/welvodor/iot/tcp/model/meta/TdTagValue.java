/*
 * Serializes one tag report as a one-byte tag, a two-byte length and the data bytes.
 */
package com.welvodor.iot.tcp.model.meta;

import app.util.core.ByteUtils;

/**
 * One reported tag: tag, data length (IntPdu), data.
 */
public class TdTagValue {

    private ShortPdu tag;
    /**
     * Must be non-null, since both getBytes and getLength read its length.
     */
    private byte[] data;

    public TdTagValue(short tag, byte[] data) {
        this.tag = new ShortPdu(tag);
        this.data = data;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        // The prefix comes from the array itself, unlike RealtimeDataPdu; e.g. tag 5 with 3 data
        // bytes gives 6 bytes, with the prefix holding 3.
        IntPdu length = new IntPdu(data.length);
        ByteUtils.writeBytes(bytes, tag.getBytes(), 0);
        ByteUtils.writeBytes(bytes, length.getBytes(), tag.getLength());
        ByteUtils.writeBytes(bytes, data, tag.getLength() + length.getLength());
        return bytes;
    }

    public int getLength() {
        return tag.getLength() + new IntPdu().getLength() + data.length;
    }

    @Override
    public String toString() {
        return "{tag=" + tag + ", data=" + ByteUtils.bytesToHexString(data) + "}";
    }
}
