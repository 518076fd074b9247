/*
 * Produces a fixed four-byte frame: command 0x15 followed by 0x00, 0x55 and 0xAA. It holds no
 * state, so every call yields the same content.
 */
package com.welvodor.iot.communication.factory.model;

public class SendModelMcuUpdateStartBootloader extends BaseSendModel {

    public static final byte FIRST_FRAME = 0x15;

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        return new byte[]{FIRST_FRAME, 0x00, 0x55, (byte) 0xAA};
    }

    @Override
    public String toString() {
        return "SendModelMcuUpdateStartBootloader()";
    }
}
