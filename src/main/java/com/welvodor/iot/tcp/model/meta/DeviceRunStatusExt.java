/*
 * Carries a self-test status and a map of short-keyed text parameters across a Parcel, and
 * DeviceRunStatusExtPdu reuses this layout by converting to and from this class. The Parcel holds
 * the status as an int, then the entry count, then each key as an int followed by its string. The
 * Parcel constructor reads these back in exactly the order writeToParcel writes them.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain-value form of a run-status extension: self-test status and numbered text parameters.
 */
public class DeviceRunStatusExt implements Parcelable {

    private short selfTeststatus;
    /**
     * Keys must be non-null, since writeToParcel unboxes each one. Adding an existing key replaces
     * its text, so the parcelled count equals the number of distinct keys.
     */
    private Map<Short, String> param = new HashMap<>();

    public DeviceRunStatusExt() {
    }

    protected DeviceRunStatusExt(Parcel in) {
        // Cast back from the int that writeToParcel wrote; the value round-trips unchanged because
        // it started as a short.
        selfTeststatus = (short) in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            param.put((short) in.readInt(), in.readString());
        }
    }

    public short getSelfTeststatus() {
        return selfTeststatus;
    }

    public void setSelfTeststatus(short selfTeststatus) {
        this.selfTeststatus = selfTeststatus;
    }

    public Map<Short, String> getParam() {
        return param;
    }

    public void addParam(Short key, String value) {
        param.put(key, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selfTeststatus);
        dest.writeInt(param.size());
        for (Map.Entry<Short, String> entry : param.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceRunStatusExt> CREATOR = new Parcelable.Creator<DeviceRunStatusExt>() {
        @Override
        public DeviceRunStatusExt createFromParcel(Parcel in) {
            return new DeviceRunStatusExt(in);
        }

        @Override
        public DeviceRunStatusExt[] newArray(int size) {
            return new DeviceRunStatusExt[size];
        }
    };
}
