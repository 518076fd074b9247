/*
 * Splits the bit flags in byte 1 of an update-result frame into three error fields, each holding 1
 * when its bit is set.
 */
package com.welvodor.iot.communication.parser.model;

public class ReceiveModelUpdateCallBack extends BaseReceiveModel{
    public static final byte FIRST_FRAME = (byte) 0x06;
    @Override
    public byte getSendModelHeadFrame() {
        return 0x05;
    }

    private int errorCodeFrame;
    private int errorCodeApp;
    private int errorCodeRegCode;
    /**
     * Flags are only ever raised to 1. A clear bit leaves the field at its earlier value, which is
     * 0 on a new object.
     */
    @Override
    public void setBytes(byte [] bytes) {
        // Bit 0 maps to the frame field, bit 1 to the app field and bit 2 to the reg-code field.
        // For example, 0x05 sets the frame and reg-code fields to 1 and leaves the app field
        // alone.
        if((bytes[1] & (byte)0x01) == 0x01) {
            this.errorCodeFrame = 1;
        }
        if((bytes[1] & (byte)0x02) == 0x02) {
            this.errorCodeApp = 1;
        }
        if((bytes[1] & (byte)0x04) == 0x04) {
            this.errorCodeRegCode = 1;
        }
    }

    public int getErrorCodeApp() {
        return errorCodeApp;
    }

    public int getErrorCodeFrame() {
        return errorCodeFrame;
    }

    public int getErrorCodeRegCode() {
        return errorCodeRegCode;
    }

    public void setErrorCodeApp(int errorCodeApp) {
        this.errorCodeApp = errorCodeApp;
    }

    public void setErrorCodeFrame(int errorCodeFrame) {
        this.errorCodeFrame = errorCodeFrame;
    }

    public void setErrorCodeRegCode(int errorCodeRegCode) {
        this.errorCodeRegCode = errorCodeRegCode;
    }

    @Override
    public String toString() {
        return "ReceiveModelUpdateCallBack(errorCodeFrame=" + this.getErrorCodeFrame() + ", errorCodeApp=" + this.getErrorCodeApp() + ", errorCodeRegCode=" + this.getErrorCodeRegCode() + ")";
    }
}
