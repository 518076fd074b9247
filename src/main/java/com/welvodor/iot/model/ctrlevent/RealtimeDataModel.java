/*
 * Holds one tagged chunk of raw data, made up of a nullable Short tag, a declared length and the
 * byte payload. It is Serializable so that it can travel inside the list in CtrlEventReqModel.
 */
package com.welvodor.iot.model.ctrlevent;

import java.io.Serializable;
import java.util.Arrays;

public class RealtimeDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Short tag;
    /**
     * Stored separately from realtimeData.length; no method compares the two values.
     */
    private int realtimeDataLength;
    private byte[] realtimeData;

    public byte[] getRealtimeData() {
        return realtimeData;
    }

    public int getRealtimeDataLength() {
        return realtimeDataLength;
    }

    public Short getTag() {
        return tag;
    }

    public void setRealtimeData(byte[] realtimeData) {
        this.realtimeData = realtimeData;
    }

    public void setRealtimeDataLength(int realtimeDataLength) {
        this.realtimeDataLength = realtimeDataLength;
    }

    public void setTag(Short tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // The payload prints element by element through Arrays.toString, and a null payload prints
        // as null.
        return "RealtimeDataModel{" +
                "tag=" + tag +
                ", realtimeDataLength=" + realtimeDataLength +
                ", realtimeData=" + Arrays.toString(realtimeData) +
                '}';
    }
}
