/*
 * Holds the same run-status extension as DeviceRunStatusExt, but with each value wrapped in a
 * ShortPdu or StringPdu. writeToParcel unwraps every entry into a new DeviceRunStatusExt and lets
 * it write. The Parcel constructor reads one through DeviceRunStatusExt.CREATOR and rewraps it, so
 * both classes share a single Parcel layout.
 */
package com.welvodor.iot.tcp.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A run-status extension as RunStatusNotifyRsp writes it: self-test status and numbered text
 * parameters.
 */
public class DeviceRunStatusExtPdu implements Parcelable {

    private ShortPdu selfTeststatus = new ShortPdu();
    /**
     * Keyed by ShortPdu, whose equals and hashCode compare the short value, so two keys with the
     * same number collapse into one entry.
     */
    private Map<ShortPdu, StringPdu> param = new HashMap<>();

    public DeviceRunStatusExtPdu() {
    }

    public DeviceRunStatusExtPdu(DeviceRunStatusExt ext) {
        selfTeststatus = new ShortPdu(ext.getSelfTeststatus());
        for (Map.Entry<Short, String> entry : ext.getParam().entrySet()) {
            // StringPdu(String) sets the field width to the text's UTF-8 byte count, so no
            // parameter text is cut when written.
            param.put(new ShortPdu(entry.getKey()), new StringPdu(entry.getValue()));
        }
    }

    protected DeviceRunStatusExtPdu(Parcel in) {
        this(DeviceRunStatusExt.CREATOR.createFromParcel(in));
    }

    public ShortPdu getSelfTeststatus() {
        return selfTeststatus;
    }

    public void setSelfTeststatus(ShortPdu selfTeststatus) {
        this.selfTeststatus = selfTeststatus;
    }

    public Map<ShortPdu, StringPdu> getParam() {
        return param;
    }

    public void addParam(ShortPdu key, StringPdu value) {
        param.put(key, value);
    }

    @Override
    public String toString() {
        return "{selfTest=" + selfTeststatus + ", param=" + param + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DeviceRunStatusExt ext = new DeviceRunStatusExt();
        // getValue returns a boxed Short, which is unboxed here into the short setter.
        ext.setSelfTeststatus(selfTeststatus.getValue());
        for (Map.Entry<ShortPdu, StringPdu> entry : param.entrySet()) {
            ext.addParam(entry.getKey().getValue(), entry.getValue().getValue());
        }
        ext.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceRunStatusExtPdu> CREATOR = new Parcelable.Creator<DeviceRunStatusExtPdu>() {
        @Override
        public DeviceRunStatusExtPdu createFromParcel(Parcel in) {
            return new DeviceRunStatusExtPdu(in);
        }

        @Override
        public DeviceRunStatusExtPdu[] newArray(int size) {
            return new DeviceRunStatusExtPdu[size];
        }
    };
}
