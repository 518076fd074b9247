package com.welvodor.iot.communication.parser.model;

import lombok.ToString;

/**
 * Reply 0x08 to the read-time request 0x09: second, minute, hour, year from 2000, month, day, in
 * the order SendModelWriteOnOrOffTime writes a time.
 */
@ToString
public class ReceiveModelReadTime extends BaseReceiveModel {
    public static final byte FIRST_FRAME = (byte) 0x08;
    private int second;
    private int minute;
    private int hour;
    private int year;
    private int month;
    private int day;

    @Override
    public byte getSendModelHeadFrame() {
        return 0x09;
    }

    @Override
    public void setBytes(byte[] bytes) {
        this.second = bytes[1];
        this.minute = bytes[2];
        this.hour = bytes[3];
        this.year = 2000 + (bytes[4] & 0xFF);
        this.month = bytes[5];
        this.day = bytes[6];
    }
}
