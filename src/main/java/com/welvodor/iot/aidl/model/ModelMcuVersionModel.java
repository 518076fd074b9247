/*
 * Holds a single MCU version string and sends it between processes as a Parcelable, with Lombok
 * supplying the accessors and toString.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class ModelMcuVersionModel implements Parcelable {
    private String mcuVersion;

    /**
     * Has the same effect as the Lombok setMcuVersion; a null argument is stored and parcelled as
     * null.
     */
    public void setData(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mcuVersion);
    }

    public ModelMcuVersionModel() {
    }

    /**
     * Reads back the one string that writeToParcel wrote.
     */
    public ModelMcuVersionModel(Parcel in) {
        this.mcuVersion = in.readString();
    }

    public static final Parcelable.Creator<ModelMcuVersionModel> CREATOR = new Parcelable.Creator<ModelMcuVersionModel>() {
        @Override
        public ModelMcuVersionModel createFromParcel(Parcel source) {
            return new ModelMcuVersionModel(source);
        }

        @Override
        public ModelMcuVersionModel[] newArray(int size) {
            return new ModelMcuVersionModel[size];
        }
    };
}
