/*
 * Encodes and decodes a response whose body is a 16-byte security code, tagged with message type
 * 103 when built for sending. constructBody and parseBody both start at the inherited index and
 * advance it by the code's length. The Parcel form adds the code after the superclass state.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

public class ConnectRTDataRsp extends AbstractRspPackage {

    /**
     * Both getMsgLength and parseBody rely on this size, so a security code of any other length
     * would make the computed message length differ from the bytes written.
     */
    private static final int SECURITY_LENGTH = 16; //固定为16

    private StringPdu securityCode;


    public ConnectRTDataRsp(byte[] data) {
        super(data);
    }

    public ConnectRTDataRsp() {
        this.header.setMsgType(103);
    }

    public StringPdu getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(StringPdu securityCode) {
        this.securityCode = securityCode;
    }

    @Override
    public void constructBody(byte[] data) {
        // securityCode must be set before constructing; this method writes only the code, while
        // getMsgLength also counts the inherited errorCode's length.
        ByteUtils.writeBytes(data, this.securityCode.getBytes(), index);
        index += this.securityCode.getLength();
    }

    @Override
    public int getMsgLength() {
        return 7 + this.errorCode.getLength() + this.SECURITY_LENGTH ; //securityCode必定是16个字节
    }

    @Override
    public void parseBody() throws MessageParseException {
        this.securityCode = new StringPdu(this.SECURITY_LENGTH, this.index, this.data);
        this.index += this.securityCode.getLength();
    }

    @Override
    public String toString() {
        return "ConnectRdtsServerRsp" +
                " [errorCode=" + errorCode +
                ", securityCode=" + securityCode +
                ']';
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.securityCode, flags);
    }

    public ConnectRTDataRsp(Parcel in) {
        super(in);
        this.securityCode = in.readParcelable(StringPdu.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConnectRTDataRsp> CREATOR = new Parcelable.Creator<ConnectRTDataRsp>() {
        @Override
        public ConnectRTDataRsp createFromParcel(Parcel source) {
            return new ConnectRTDataRsp(source);
        }

        @Override
        public ConnectRTDataRsp[] newArray(int size) {
            return new ConnectRTDataRsp[size];
        }
    };
}
