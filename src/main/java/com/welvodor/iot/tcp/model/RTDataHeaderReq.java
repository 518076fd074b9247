/*
 * Builds and parses the real-time data request header, message type 104. Its body is a 16-length
 * security code placed after 7 reserved bytes. construct writes the code at the running index and
 * parse reads it back into a StringPdu. The Parcel constructor and writeToParcel carry the same
 * code after the parent's fields.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 实时数据上下行消息头
 *
 */
public class RTDataHeaderReq extends AbstractReqPackage {

    /**
     * Reserved bytes ahead of the body. getMsgLength adds them to the 16-byte code, giving 23.
     */
    public static final int INDEX_BODY_RESERVE = 7;
    private static final int SECURITY_LENGTH = 16;

    private StringPdu securityCode;

    @SuppressWarnings("unused")
    public RTDataHeaderReq() {
        this.data = new byte[INDEX_BODY_RESERVE];
        // The header is built over the same array this message owns, with type 104.
        this.header = new Header(this.data, 104);
    }

    public RTDataHeaderReq(Header header) {
        this.data = new byte[INDEX_BODY_RESERVE];
        // Clones the given header with type 104 over this message's own array.
        this.header = header.clone(104, data);
    }

    public RTDataHeaderReq(byte[] data) {
        this.data = data;
        // Wraps received bytes. The security code stays null until parse runs.
        header.setData(data);
    }

    public RTDataHeaderReq(Parcel in) {
        super(in);
        // Reads the code after the parent's fields, the same order writeToParcel writes them.
        securityCode = in.readParcelable(StringPdu.class.getClassLoader());
    }

    public static final Parcelable.Creator<RTDataHeaderReq> CREATOR = new Parcelable.Creator<RTDataHeaderReq>() {
        @Override
        public RTDataHeaderReq createFromParcel(Parcel in) {
            return new RTDataHeaderReq(in);
        }

        @Override
        public RTDataHeaderReq[] newArray(int size) {
            return new RTDataHeaderReq[size];
        }
    };

    /**
     * Round-trip demo: builds the message, prints its hex, then parses those bytes into a second
     * message.
     */
    public static void main(String[] args) throws MessageParseException {
        RTDataHeaderReq msg = new RTDataHeaderReq();
        msg.setSecurityCode("ABCDEFGHIJKLMNOP");

        msg.construct();
        System.out.println(ByteUtils.bytesToHexSpaced(msg.getData()));
        System.out.println(msg.toString());

        RTDataHeaderReq msg1 = new RTDataHeaderReq(msg.getData());

        msg1.parse();
        System.out.println(ByteUtils.bytesToHexSpaced(msg1.getData()));
        System.out.println(msg1.toString());
    }

    @Override
    public void constructBody(byte[] data) {
        // The security code must be set first. It is written at the current index, which then
        // advances by the code's fixed length.
        ByteUtils.writeBytes(data, securityCode.getBytes(), index);
        index += securityCode.getLength();
    }

    public String getSecurityCode() {
        return securityCode.getValue();
    }

    @Override
    public void parseBody() throws MessageParseException {
        securityCode = new StringPdu(SECURITY_LENGTH, index, data);
        index += securityCode.getLength();
    }

    public void setSecurityCode(String securityCode) {
        // The value is held in a PDU of fixed length 16, the same length parseBody reads.
        this.securityCode = new StringPdu(SECURITY_LENGTH, securityCode);
    }

    @Override
    public int getMsgLength() {
        return INDEX_BODY_RESERVE + SECURITY_LENGTH;
    }

    @Override
    public String toString() {
        return "DeviceSessionInitReq [securityCode=" + securityCode + ", header=" + header + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(securityCode, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
