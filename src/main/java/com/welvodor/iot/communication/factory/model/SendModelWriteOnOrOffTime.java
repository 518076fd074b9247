/*
 * Builds the 13-byte frame that sets a power-on time and a power-off time. The frame is head byte
 * 0x11 followed by two six-byte groups, each in the order second, minute, hour, year offset from
 * 2000, month, day. All twelve fields are filled through the Lombok setters before getSendBytes
 * packs them.
 */
package com.welvodor.iot.communication.factory.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 设置开关电时间
 */
@Getter
@Setter
@ToString
public class SendModelWriteOnOrOffTime extends BaseSendModel {

    public static final byte FIRST_FRAME = 0x11;

    private int startYear; // 开机 年
    private int startMonth; // 开机 月
    private int startDay; // 开机 日
    private int startHour; // 开机 时
    private int startMinute;//开机 分
    private int startSecond; // 开机 秒

    private int stopYear;
    private int stopMonth;
    private int stopDay;
    private int stopHour;
    private int stopMinute;
    private int stopSecond;

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        byte[] bytes = new byte[13];
        bytes[0] = FIRST_FRAME;
        bytes[1] = (byte) this.getStartSecond();
        bytes[2] = (byte) this.getStartMinute();
        bytes[3] = (byte) this.getStartHour();
        // Only the year's offset from 2000 goes on the wire, so 2024 is sent as 24. The cast keeps
        // the low eight bits, so years outside 2000 to 2255 wrap.
        bytes[4] = (byte) (this.getStartYear() - 2000);
        bytes[5] = (byte) this.getStartMonth();
        bytes[6] = (byte) this.getStartDay();

        bytes[7] = (byte) this.getStopSecond();
        bytes[8] = (byte) this.getStopMinute();
        bytes[9] = (byte) this.getStopHour();
        bytes[10] = (byte) (this.getStopYear() - 2000);
        bytes[11] = (byte) this.getStopMonth();
        bytes[12] = (byte) this.getStopDay();
        return bytes;
    }
}
