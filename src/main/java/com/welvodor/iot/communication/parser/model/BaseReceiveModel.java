/*
 * Base type for decoded inbound frames. Each subclass parses a received byte array in setBytes and
 * reports, through getSendModelHeadFrame, the head byte linked to it. The BIT_n_TRUE masks select
 * bit n of a byte, and BIT_7_TRUE is the negative byte -128.
 */
package com.welvodor.iot.communication.parser.model;

import app.serial.protocol.ByteUtils;

/**
 * @Description 接收外设上发基类
 */
public abstract class BaseReceiveModel extends ByteUtils {

    public static final byte BIT_0_TRUE = (byte) 0x01;
    public static final byte BIT_1_TRUE = (byte) 0x02;
    public static final byte BIT_2_TRUE = (byte) 0x04;
    public static final byte BIT_3_TRUE = (byte) 0x08;
    public static final byte BIT_4_TRUE = (byte) 0x10;
    public static final byte BIT_5_TRUE = (byte) 0x20;
    public static final byte BIT_6_TRUE = (byte) 0x40;
    public static final byte BIT_7_TRUE = (byte) 0x80;

    /**
     * 解析接收字节流
     *
     * @param receive 接收的字节
     */
    public abstract void setBytes(byte[] receive);

    public abstract byte getSendModelHeadFrame();
}
