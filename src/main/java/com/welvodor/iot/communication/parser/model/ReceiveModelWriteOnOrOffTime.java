/*
 * Keeps the reply code from byte 1 of the reply to an on/off-time write; the head byte returned
 * for it is 0x11.
 */
package com.welvodor.iot.communication.parser.model;

public class ReceiveModelWriteOnOrOffTime extends BaseReceiveModel{
    public static final byte FIRST_FRAME = (byte) 0x10;
    @Override
    public byte getSendModelHeadFrame() {
        return 0x11;
    }

    private byte firstFrame;
    private byte errorCode;
    @Override
    public void setBytes(byte [] bytes) {
        // Stored as the raw signed byte with no range check; the array must hold at least 2 bytes.
        this.errorCode = bytes[1];
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public byte getFirstFrame() {
        return firstFrame;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirstFrame(byte firstFrame) {
        this.firstFrame = firstFrame;
    }

    @Override
    public String toString() {
        return "ReceiveModelWriteOnOrOffTime(firstFrame=" + this.getFirstFrame() + ", errorCode=" + this.getErrorCode() + ")";
    }
}
