/*
 * Reads one tag request from a buffer at an offset: a one-byte tag id, then a two-byte sampling
 * period starting right after it.
 */
package com.welvodor.iot.tcp.model.meta;

/**
 * A requested real-time data tag and its sampling period in ms.
 */
public class TdTagPdu {

    private ShortPdu tagId;
    private IntPdu samplingPeriod;

    public TdTagPdu(int index, byte[] data) {
        tagId = new ShortPdu(index, data);
        samplingPeriod = new IntPdu(index + tagId.getLength(), data);
    }

    public ShortPdu getTagId() {
        return tagId;
    }

    public IntPdu getSamplingPeriod() {
        return samplingPeriod;
    }

    /**
     * Always 3, so a caller reading a list advances its offset by this much per entry.
     */
    public int getLength() {
        return tagId.getLength() + samplingPeriod.getLength();
    }

    @Override
    public String toString() {
        return "TdTag{tagId=" + tagId + ", samplingPeriod=" + samplingPeriod + "}";
    }
}
