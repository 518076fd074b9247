/*
 * Represents the response with message type 10034, which carries no body: building and parsing add
 * nothing of its own, its body length is zero, and a Parcel holds only what AbstractRspPackage
 * writes. The no-argument constructor stamps the type code into the inherited header, while the
 * Parcel constructor restores state through the superclass.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class SoftwareUpdateProgressRsp extends AbstractRspPackage {

    public SoftwareUpdateProgressRsp(){
        header.setMsgType(10034);
    }

    public static final Parcelable.Creator<SoftwareUpdateProgressRsp> CREATOR = new Parcelable.Creator<SoftwareUpdateProgressRsp>() {
        @Override
        public SoftwareUpdateProgressRsp createFromParcel(Parcel source) {
            return new SoftwareUpdateProgressRsp(source);
        }

        @Override
        public SoftwareUpdateProgressRsp[] newArray(int size) {
            return new SoftwareUpdateProgressRsp[size];
        }
    };

    @Override
    public void constructBody(byte[] packageData) {

    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public void parseBody() throws MessageParseException {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Called by CREATOR; it reads only what super.writeToParcel wrote, so the two must stay in
     * step.
     */
    public SoftwareUpdateProgressRsp(Parcel in) {
        super(in);
    }
}
