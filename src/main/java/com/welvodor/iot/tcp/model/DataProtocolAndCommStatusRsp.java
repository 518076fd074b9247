/*
 * Models a response whose body is empty: it reports a body length of zero, and its body build and
 * parse steps do nothing. It adds no state of its own, so it is written to and read from a Parcel
 * only through the superclass.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class DataProtocolAndCommStatusRsp extends AbstractRspPackage {

    public DataProtocolAndCommStatusRsp() {
        // Tags the header with message type 0x2760.
        header.setMsgType(0x2760);
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public void constructBody(byte[] body) {

    }

    @Override
    public void parseBody() throws MessageParseException {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be written here and read back in the same order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

    }

    public DataProtocolAndCommStatusRsp(Parcel in) {
        super(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<DataProtocolAndCommStatusRsp> CREATOR = new Creator<DataProtocolAndCommStatusRsp>() {
        @Override
        public DataProtocolAndCommStatusRsp createFromParcel(Parcel source) {
            return new DataProtocolAndCommStatusRsp(source);
        }

        @Override
        public DataProtocolAndCommStatusRsp[] newArray(int size) {
            return new DataProtocolAndCommStatusRsp[size];
        }
    };
}
