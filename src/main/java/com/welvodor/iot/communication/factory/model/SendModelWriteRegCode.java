/*
 * Builds the frame that writes a registration code: head byte 0x0F, a one-byte length, then the
 * code's UTF-8 bytes.
 */
package com.welvodor.iot.communication.factory.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 写入注册码
 */
@Getter
@Setter
@ToString
public class SendModelWriteRegCode extends BaseSendModel {

    public static final byte FIRST_FRAME = 0x0F;
    private String regcode; // 注册码

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        try {
            byte[] regcodeBytes = regcode.getBytes("utf-8");
            byte[] bytes = new byte[2 + regcodeBytes.length];
            bytes[0] = FIRST_FRAME;
            // The length is one byte, so a code of 300 UTF-8 bytes is announced as 44.
            bytes[1] = (byte) regcodeBytes.length;
            System.arraycopy(regcodeBytes, 0, bytes, 2, regcodeBytes.length);
            return bytes;
        } catch (Exception e) {
            // Any exception, including a null regcode, returns null instead of a frame.
            return null;
        }
    }
}
