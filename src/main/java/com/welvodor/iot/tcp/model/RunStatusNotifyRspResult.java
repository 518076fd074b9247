/*
 * Describes a response with message type 10051 that has no body of its own: constructBody writes
 * nothing, getMsgLength reports zero, parseBody reads nothing, and parceling is left wholly to
 * AbstractRspPackage. Instances come from the no-argument constructor or, through CREATOR, from a
 * Parcel.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class RunStatusNotifyRspResult extends AbstractRspPackage {

    public RunStatusNotifyRspResult() {
        // header is inherited, so the superclass must already have created it; the type code is
        // the only state this class sets.
        header.setMsgType(10051);
    }

    public static final Parcelable.Creator<RunStatusNotifyRspResult> CREATOR = new Parcelable.Creator<RunStatusNotifyRspResult>() {
        @Override
        public RunStatusNotifyRspResult createFromParcel(Parcel source) {
            return new RunStatusNotifyRspResult(source);
        }

        @Override
        public RunStatusNotifyRspResult[] newArray(int size) {
            return new RunStatusNotifyRspResult[size];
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

    public RunStatusNotifyRspResult(Parcel in) {
        super(in);
    }
}
