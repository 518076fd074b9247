/*
 * Carries one event record as a Serializable value object: three boxed Short codes, a timestamp, a
 * sequence number, a raw byte payload with its declared length, and a list of RealtimeDataModel
 * entries with their declared count. Fields are only stored and read through setters and getters,
 * and no method validates or links them. eventDataLength and realtimeDataCount are therefore kept
 * separately from eventData and realtimeDataList, and callers must keep each pair consistent
 * themselves.
 */
package com.welvodor.iot.model.ctrlevent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CtrlEventReqModel implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts streams written before fields were added or
     * removed; fields missing from such a stream are left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String deviceRegCode;
    /**
     * The three codes are boxed Short, so null means unset, unlike the primitive counts and
     * lengths below, which default to 0.
     */
    private Short tdCode;
    private Short eventCode;
    private Short eventStatus;
    /**
     * Primitive longs that default to 0; this class fixes no unit or epoch for the timestamp.
     */
    private long timeStamp;
    private long eventSeq;
    private int eventDataLength;
    private byte[] eventData;
    private short realtimeDataCount;
    /**
     * Declared as the concrete ArrayList, which is Serializable, and its RealtimeDataModel
     * elements are Serializable too, so the whole list serializes with the event.
     */
    private ArrayList<RealtimeDataModel> realtimeDataList;

    public String getDeviceRegCode() {
        return deviceRegCode;
    }

    public Short getEventCode() {
        return eventCode;
    }

    /**
     * Returns the stored array itself, so writes through the result change this object's payload.
     */
    public byte[] getEventData() {
        return eventData;
    }

    public int getEventDataLength() {
        return eventDataLength;
    }

    public long getEventSeq() {
        return eventSeq;
    }

    public Short getEventStatus() {
        return eventStatus;
    }

    public short getRealtimeDataCount() {
        return realtimeDataCount;
    }

    public ArrayList<RealtimeDataModel> getRealtimeDataList() {
        return realtimeDataList;
    }

    public Short getTdCode() {
        return tdCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setDeviceRegCode(String deviceRegCode) {
        this.deviceRegCode = deviceRegCode;
    }

    public void setEventCode(Short eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventData(byte[] eventData) {
        this.eventData = eventData;
    }

    public void setEventDataLength(int eventDataLength) {
        this.eventDataLength = eventDataLength;
    }

    public void setEventSeq(long eventSeq) {
        this.eventSeq = eventSeq;
    }

    public void setEventStatus(Short eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setRealtimeDataCount(short realtimeDataCount) {
        this.realtimeDataCount = realtimeDataCount;
    }

    public void setRealtimeDataList(ArrayList<RealtimeDataModel> realtimeDataList) {
        this.realtimeDataList = realtimeDataList;
    }

    public void setTdCode(Short tdCode) {
        this.tdCode = tdCode;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload as signed decimal bytes, for example {1, -1} as [1,
        // -1], and a null array as null; the list prints through each RealtimeDataModel.toString.
        return "CtrlEventReqModel{" +
                "deviceRegCode='" + deviceRegCode + '\'' +
                ", tdCode=" + tdCode +
                ", eventCode=" + eventCode +
                ", eventStatus=" + eventStatus +
                ", timeStamp=" + timeStamp +
                ", eventSeq=" + eventSeq +
                ", eventDataLength=" + eventDataLength +
                ", eventData=" + Arrays.toString(eventData) +
                ", realtimeDataCount=" + realtimeDataCount +
                ", realtimeDataList=" + realtimeDataList +
                '}';
    }
}
