/*
 * Adds the error code that response frames carry between header and body: constructHead writes it
 * and parseHead reads it at index, moving index on so the subclass body starts right after it.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;

import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

/**
 * A frame with a one-byte error code between the header and the body.
 */
public abstract class AbstractRspPackage extends AbstractPackage {

    protected ShortPdu errorCode = new ShortPdu();

    public AbstractRspPackage() {
    }

    public AbstractRspPackage(byte[] data) {
        super(data);
    }

    public AbstractRspPackage(Parcel in) {
        super(in);
        // Read after the superclass fields, matching the order writeToParcel writes them; the int
        // is narrowed back to short.
        errorCode = new ShortPdu((short) in.readInt());
    }

    public int getErrorCode() {
        return errorCode.getValue();
    }

    public void setErrorCode(int errorCode) {
        // The cast keeps only the low 16 bits of values outside the short range.
        this.errorCode = new ShortPdu((short) errorCode);
    }

    public void setErrorCode(ErrorCode errorCode) {
        setErrorCode(errorCode.getCode());
    }

    @Override
    protected void constructHead() {
        ByteUtils.writeBytes(data, errorCode.getBytes(), index);
        index += errorCode.getLength();
    }

    @Override
    protected void parseHead() {
        errorCode = new ShortPdu(index, data);
        index += errorCode.getLength();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(errorCode.getValue());
    }
}
