/*
 * Models a response package with header message type 10048 and no fields of its own. It crosses
 * process boundaries as a Parcelable that holds only what the base class writes, and CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class ParameterReportRsp extends AbstractRspPackage {

    public ParameterReportRsp(){
        header.setMsgType(10048);
    }


    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public void constructBody(byte[] bodyBytes) {

    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    /**
     * This reads exactly what super.writeToParcel wrote, so any new field needs a matching write
     * in writeToParcel, placed in the same order.
     */
    public ParameterReportRsp(Parcel in) {
        super(in);
    }
    public static final Parcelable.Creator<ParameterReportRsp> CREATOR = new Parcelable.Creator<ParameterReportRsp>() {
        @Override
        public ParameterReportRsp createFromParcel(Parcel source) {
            return new ParameterReportRsp(source);
        }

        @Override
        public ParameterReportRsp[] newArray(int size) {
            return new ParameterReportRsp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
