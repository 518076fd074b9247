/*
 * Models a response package whose header message type is 1 and which carries one integer online
 * state. The state crosses processes through Android's Parcel: it is written after the base
 * class's fields and read back in that same order by the Parcel constructor that CREATOR calls.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;

public class OnlineStateNotify extends AbstractRspPackage {

    private int onlineState;

    public OnlineStateNotify(){
        // Every instance built this way is tagged with message type 1 on the header the base class
        // supplies.
        header.setMsgType(1);
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public void constructBody(byte[] bodyBytes) {

    }

    @Override
    public void parseBody() throws MessageParseException {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must follow super.writeToParcel, because the Parcel constructor reads the base
        // fields first and expects this int next.
        dest.writeInt(this.onlineState);
    }


    public OnlineStateNotify(Parcel in) {
        super(in);
        this.onlineState = in.readInt();
    }
    public static final Parcelable.Creator<OnlineStateNotify> CREATOR = new Parcelable.Creator<OnlineStateNotify>() {
        @Override
        public OnlineStateNotify createFromParcel(Parcel source) {
            return new OnlineStateNotify(source);
        }

        @Override
        public OnlineStateNotify[] newArray(int size) {
            return new OnlineStateNotify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
