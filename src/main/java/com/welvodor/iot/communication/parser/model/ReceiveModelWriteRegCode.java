/*
 * Keeps the single reply code from byte 1 of a registration-code write reply.
 */
package com.welvodor.iot.communication.parser.model;

public class ReceiveModelWriteRegCode extends BaseReceiveModel{
    public static final byte FIRST_FRAME = (byte) 0x0E;
    @Override
    public byte getSendModelHeadFrame() {
        return 0x0F;
    }

    private byte errorCode;
    @Override
    public void setBytes(byte [] bytes) {
        // Raw signed byte with no range check; the array needs at least 2 bytes.
        this.errorCode = bytes[1];
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ReceiveModelWriteRegCode(errorCode=" + this.getErrorCode() + ")";
    }
}
