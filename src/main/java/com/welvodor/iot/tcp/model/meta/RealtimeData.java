/*
 * Mutable holder for one real-time data block: a one-byte tag, a two-byte declared length and the
 * raw bytes. Each field can be set from a primitive or from an already-wrapped PDU.
 */
package com.welvodor.iot.tcp.model.meta;

/**
 * One tagged block of real-time data carried by a control event.
 */
public class RealtimeData {

    private ShortPdu tag = new ShortPdu();
    /**
     * Kept apart from realtimeData and never derived from it. RealtimeDataPdu sizes its output
     * from this value, so callers must set it to the array's length.
     */
    private IntPdu realtimeDataLength = new IntPdu();
    private byte[] realtimeData;

    public ShortPdu getTag() {
        return tag;
    }

    public void setTag(short tag) {
        this.tag = new ShortPdu(tag);
    }

    public void setTag(ShortPdu tag) {
        this.tag = tag;
    }

    public IntPdu getRealtimeDataLength() {
        return realtimeDataLength;
    }

    public void setRealtimeDataLength(int realtimeDataLength) {
        this.realtimeDataLength = new IntPdu(realtimeDataLength);
    }

    public void setRealtimeDataLength(IntPdu realtimeDataLength) {
        this.realtimeDataLength = realtimeDataLength;
    }

    public byte[] getRealtimeData() {
        return realtimeData;
    }

    public void setRealtimeData(byte[] realtimeData) {
        this.realtimeData = realtimeData;
    }
}
