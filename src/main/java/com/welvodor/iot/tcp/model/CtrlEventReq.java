/*
 * Outgoing event report assembled through setters and written by constructBody in a fixed field
 * order that getMsgLength must mirror byte for byte. Every numeric setter wraps its value in a new
 * PDU, while the registration code, event data and real-time list are stored as given. The event
 * data length is a separate field the caller sets, and it drives both the frame size and how far
 * index moves past the raw event data. parseBody reads nothing.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.RealtimeDataPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x61 control/fault event: registration code, device code, event code, event status, time
 * stamp, event seq, event data length (IntPdu) and data, real-time data count and blocks.
 */
public class CtrlEventReq extends AbstractReqPackage {

    private StringPdu deviceRegCode = new StringPdu();
    private ShortPdu tdCode = new ShortPdu();
    private ShortPdu eventCode = new ShortPdu();
    private ShortPdu eventStatus = new ShortPdu();
    private LongPdu timeStamp = new LongPdu();
    private LongPdu eventSeq = new LongPdu();
    private IntPdu eventDataLength = new IntPdu();
    private byte[] eventData;
    private ShortPdu realtimeDataCount = new ShortPdu();
    private List<RealtimeDataPdu> realtimeDataList = new ArrayList<>();

    public CtrlEventReq() {
        header.setMsgType(0x61);
    }

    public StringPdu getDeviceRegCode() {
        return deviceRegCode;
    }

    public void setDeviceRegCode(StringPdu deviceRegCode) {
        this.deviceRegCode = deviceRegCode;
    }

    /**
     * Unlike the other getters, this returns the unwrapped value boxed to Short, not the PDU.
     */
    public Short getTdCode() {
        return tdCode.getValue();
    }

    public void setTdCode(short tdCode) {
        this.tdCode = new ShortPdu(tdCode);
    }

    public ShortPdu getEventCode() {
        return eventCode;
    }

    public void setEventCode(short eventCode) {
        this.eventCode = new ShortPdu(eventCode);
    }

    public ShortPdu getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(short eventStatus) {
        this.eventStatus = new ShortPdu(eventStatus);
    }

    public LongPdu getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = new LongPdu(timeStamp);
    }

    public LongPdu getEventSeq() {
        return eventSeq;
    }

    public void setEventSeq(long eventSeq) {
        this.eventSeq = new LongPdu(eventSeq);
    }

    public IntPdu getEventDataLength() {
        return eventDataLength;
    }

    /**
     * Must equal eventData.length: the frame reserves this many bytes for the data, and
     * constructBody advances index by this value rather than by the array's own length.
     */
    public void setEventDataLength(int eventDataLength) {
        this.eventDataLength = new IntPdu(eventDataLength);
    }

    public byte[] getEventData() {
        return eventData;
    }

    public void setEventData(byte[] eventData) {
        this.eventData = eventData;
    }

    public ShortPdu getRealtimeDataCount() {
        return realtimeDataCount;
    }

    public void setRealtimeDataCount(short realtimeDataCount) {
        this.realtimeDataCount = new ShortPdu(realtimeDataCount);
    }

    public List<RealtimeDataPdu> getRealtimeDataList() {
        return realtimeDataList;
    }

    public void setRealtimeDataList(List<RealtimeDataPdu> realtimeDataList) {
        this.realtimeDataList = realtimeDataList;
    }

    /**
     * Fields go out in the order of the class description; after each write, index advances by
     * that field's length, so the next field starts right after it.
     */
    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, deviceRegCode.getBytes(), index);
        index += deviceRegCode.getLength();
        ByteUtils.writeBytes(data, tdCode.getBytes(), index);
        index += tdCode.getLength();
        ByteUtils.writeBytes(data, eventCode.getBytes(), index);
        index += eventCode.getLength();
        ByteUtils.writeBytes(data, eventStatus.getBytes(), index);
        index += eventStatus.getLength();
        ByteUtils.writeBytes(data, timeStamp.getBytes(), index);
        index += timeStamp.getLength();
        ByteUtils.writeBytes(data, eventSeq.getBytes(), index);
        index += eventSeq.getLength();
        ByteUtils.writeBytes(data, eventDataLength.getBytes(), index);
        index += eventDataLength.getLength();
        ByteUtils.writeBytes(data, eventData, index);
        // Advancing by the declared length keeps the later fields where getMsgLength counted them;
        // with a declared length of 10 and a 10-byte array, realtimeDataCount lands 10 bytes after
        // the length field.
        index += eventDataLength.getValue();
        // The count is set apart from the list and written as given, not taken from
        // realtimeDataList.size().
        ByteUtils.writeBytes(data, realtimeDataCount.getBytes(), index);
        index += realtimeDataCount.getLength();
        for (RealtimeDataPdu realtimeData : realtimeDataList) {
            ByteUtils.writeBytes(data, realtimeData.getBytes(), index);
            index += realtimeData.getLength();
        }
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // Sums the same fields constructBody writes; with no event data and an empty list, the
        // total is 7 plus the eight field lengths.
        int length = 7 + deviceRegCode.getLength() + tdCode.getLength() + eventCode.getLength() + eventStatus.getLength()
                + timeStamp.getLength() + eventSeq.getLength() + eventDataLength.getLength() + eventDataLength.getValue()
                + realtimeDataCount.getLength();
        // Each real-time block adds its own length, so the total follows whatever each block
        // reports.
        for (RealtimeDataPdu realtimeData : realtimeDataList) {
            length += realtimeData.getLength();
        }
        return length;
    }

    @Override
    public String toString() {
        return "CtrlEventReq [deviceRegCode=" + deviceRegCode + ", tdCode=" + tdCode + ", eventCode=" + eventCode
                + ", eventStatus=" + eventStatus + ", timeStamp=" + timeStamp + ", eventSeq=" + eventSeq
                + ", eventData=" + ByteUtils.bytesToHexString(eventData) + ", realtimeData=" + realtimeDataList + "]";
    }
}
