/*
 * Builds a one-byte frame containing only command 0x09. The request takes no parameters, so each
 * call returns the same content in a new array.
 */
package com.welvodor.iot.communication.factory.model;

public class SendModelReadTime extends BaseSendModel {

    public static final byte FIRST_FRAME = 0x09;

    public SendModelReadTime() {
    }

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        return new byte[]{FIRST_FRAME};
    }

    @Override
    public String toString() {
        return "SendModelReadTime()";
    }
}
