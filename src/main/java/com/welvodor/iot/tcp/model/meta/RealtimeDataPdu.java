/*
 * Serializes a RealtimeData by reading its fields on every call rather than copying them, so later
 * changes to the wrapped object show up in getBytes and toString.
 */
package com.welvodor.iot.tcp.model.meta;

import app.util.core.ByteUtils;

/**
 * Wire form of RealtimeData: tag, data length (IntPdu), data.
 */
public class RealtimeDataPdu {

    private RealtimeData realtimeData;

    public RealtimeDataPdu(RealtimeData realtimeData) {
        this.realtimeData = realtimeData;
    }

    public ShortPdu getTag() {
        return realtimeData.getTag();
    }

    public IntPdu getRealtimeDataLength() {
        return realtimeData.getRealtimeDataLength();
    }

    public byte[] getRealtimeData() {
        return realtimeData.getRealtimeData();
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        ByteUtils.writeBytes(bytes, getTag().getBytes(), 0);
        // Offsets follow the field widths: the length goes at 1 and the data at 3.
        ByteUtils.writeBytes(bytes, getRealtimeDataLength().getBytes(), getTag().getLength());
        ByteUtils.writeBytes(bytes, getRealtimeData(), getTag().getLength() + getRealtimeDataLength().getLength());
        return bytes;
    }

    public int getLength() {
        // Uses the declared length, not the array's size; e.g. a declared length of 5 gives 1 + 2
        // + 5 = 8 bytes.
        return getTag().getLength() + getRealtimeDataLength().getLength() + getRealtimeDataLength().getValue();
    }

    @Override
    public String toString() {
        return "{tag=" + getTag() + ", data=" + ByteUtils.bytesToHexString(getRealtimeData()) + "}";
    }
}
