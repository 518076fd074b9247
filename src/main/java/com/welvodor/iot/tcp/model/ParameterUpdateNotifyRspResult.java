/*
 * A bodiless response package that travels between Android components as a Parcelable, passing all
 * of its parcelled state to the parent.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class ParameterUpdateNotifyRspResult extends AbstractRspPackage {

    public ParameterUpdateNotifyRspResult() {
        // Every instance stamps the same message type on the inherited header at construction.
        this.header.setMsgType(10050);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the parent's state is written, and the Parcel constructor reads it back through
        // super(in), so both must stay in step if fields are added.
        super.writeToParcel(out, flags);
    }

    public ParameterUpdateNotifyRspResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ParameterUpdateNotifyRspResult> CREATOR =
            new Parcelable.Creator<ParameterUpdateNotifyRspResult>() {
                @Override
                public ParameterUpdateNotifyRspResult createFromParcel(Parcel in) {
                    return new ParameterUpdateNotifyRspResult(in);
                }

                @Override
                public ParameterUpdateNotifyRspResult[] newArray(int size) {
                    return new ParameterUpdateNotifyRspResult[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void constructBody(byte[] bytes) {

    }

    @Override
    public void parseBody() throws MessageParseException {

    }

    @Override
    public int getMsgLength() {
        // Zero matches the empty constructBody and parseBody, because this response carries no
        // body bytes.
        return 0;
    }
}
