/*
 * Base for outgoing frames. Each subclass supplies its command byte and builds the full array to
 * send, and shares the single-bit masks below and a send count that starts at 1.
 */
package com.welvodor.iot.communication.factory.model;

import app.serial.protocol.ByteUtils;

public abstract class BaseSendModel extends ByteUtils {

    public static final byte BIT_0_TRUE = 1;
    public static final byte BIT_1_TRUE = 2;
    public static final byte BIT_2_TRUE = 4;
    public static final byte BIT_3_TRUE = 8;
    public static final byte BIT_4_TRUE = 16;
    public static final byte BIT_5_TRUE = 32;
    public static final byte BIT_6_TRUE = 64;
    /**
     * -128 is 0x80 as a signed byte, which is the top bit.
     */
    public static final byte BIT_7_TRUE = -128;

    private int sendTimes = 1;

    public abstract byte getHeadFrame();

    public abstract byte[] getSendBytes();

    public int getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }
}
