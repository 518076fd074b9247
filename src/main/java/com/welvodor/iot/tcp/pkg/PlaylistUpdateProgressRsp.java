/*
 * Represents the reply to the playlist download progress report, message type 10042, and carries
 * no body. Its length is 0 and building or parsing the body does nothing, so only inherited state
 * travels over the wire or through a Parcel.
 */
package com.welvodor.iot.tcp.pkg;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AbstractRspPackage;

/**
 * @description 节目下载进度报告响应
 */
public class PlaylistUpdateProgressRsp extends AbstractRspPackage {
    public static final Parcelable.Creator<PlaylistUpdateProgressRsp> CREATOR = new Parcelable.Creator<PlaylistUpdateProgressRsp>() {
        @Override
        public PlaylistUpdateProgressRsp createFromParcel(Parcel parcel) {
            return new PlaylistUpdateProgressRsp(parcel);
        }

        @Override
        public PlaylistUpdateProgressRsp[] newArray(int size) {
            return new PlaylistUpdateProgressRsp[size];
        }
    };

    /**
     * constructor
     */
    public PlaylistUpdateProgressRsp() {
        super();
        header.setMsgType(10042);
    }

    @Override
    public int getMsgLength() {
        // Zero body bytes; any field added must be counted here and also written and read in
        // constructBody and parseBody.
        return 0;
    }

    @Override
    public void constructBody(byte[] buffer) {
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public PlaylistUpdateProgressRsp(Parcel in) {
        super(in);
    }
}
