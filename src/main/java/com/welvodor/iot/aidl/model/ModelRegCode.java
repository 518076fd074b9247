/*
 * Copies registration-code details from a RegCodeModel into a Parcelable so they can cross process
 * boundaries. setData pulls all eight fields at once. writeToParcel and the Parcel constructor
 * then move them in one fixed order: seven strings followed by the length.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.model.RegCodeModel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class ModelRegCode implements Parcelable {
    private String regcode;
    private String realRegcode;
    private String mac;
    private String randomCode;
    private String date;
    private String sn;
    private String error;
    private short length;

    /**
     * Overwrites every field, with nulls too if the source holds them; regCodeModel itself must
     * not be null.
     */
    public void setData(RegCodeModel regCodeModel) {
        this.regcode = regCodeModel.getRegcode();
        this.realRegcode = regCodeModel.getRealRegcode();
        this.mac = regCodeModel.getMac();
        this.randomCode = regCodeModel.getRandomCode();
        this.date = regCodeModel.getDate();
        this.sn = regCodeModel.getSn();
        this.error = regCodeModel.getError();
        this.length = regCodeModel.getLength();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regcode);
        dest.writeString(this.realRegcode);
        dest.writeString(this.mac);
        dest.writeString(this.randomCode);
        dest.writeString(this.date);
        dest.writeString(this.sn);
        dest.writeString(this.error);
        // The short length is widened to an int for writing, and the constructor narrows it back,
        // which loses nothing because it started as a short.
        dest.writeInt(this.length);
    }

    public ModelRegCode() {
    }

    public ModelRegCode(Parcel in) {
        this.regcode = in.readString();
        this.realRegcode = in.readString();
        this.mac = in.readString();
        this.randomCode = in.readString();
        this.date = in.readString();
        this.sn = in.readString();
        this.error = in.readString();
        // Casting back to short restores the value exactly, for example -5 or 300, because it was
        // a short when written.
        this.length = (short) in.readInt();
    }

    public static final Parcelable.Creator<ModelRegCode> CREATOR = new Parcelable.Creator<ModelRegCode>() {
        @Override
        public ModelRegCode createFromParcel(Parcel source) {
            return new ModelRegCode(source);
        }

        @Override
        public ModelRegCode[] newArray(int size) {
            return new ModelRegCode[size];
        }
    };
}
