/*
 * Pairs a physical floor with the name shown for it, mapped by fastjson to the JSON keys
 * physicalFloor and displayFloor and sent between processes as a Parcelable. writeToParcel and the
 * Parcel constructor both use the order physical, then display.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.ToString;

@ToString
public class ModelFloorComparisonTable implements Parcelable {
    private String physicalFloor;
    private String displayFloor;

    /**
     * The annotations on the getters and setters bind the JSON keys explicitly, so renaming these
     * methods does not change the serialized field names.
     */
    @JSONField(name = "displayFloor")
    public String getDisplayFloor() {
        return displayFloor;
    }

    @JSONField(name = "physicalFloor")
    public String getPhysicalFloor() {
        return physicalFloor;
    }

    @JSONField(name = "displayFloor")
    public void setDisplayFloor(String displayFloor) {
        this.displayFloor = displayFloor;
    }

    @JSONField(name = "physicalFloor")
    public void setPhysicalFloor(String physicalFloor) {
        this.physicalFloor = physicalFloor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.physicalFloor);
        dest.writeString(this.displayFloor);
    }

    public ModelFloorComparisonTable() {
    }

    /**
     * Reads physicalFloor first to match writeToParcel; swapping the two reads would silently
     * exchange the floor names.
     */
    public ModelFloorComparisonTable(Parcel in) {
        this.physicalFloor = in.readString();
        this.displayFloor = in.readString();
    }

    public static final Parcelable.Creator<ModelFloorComparisonTable> CREATOR = new Parcelable.Creator<ModelFloorComparisonTable>() {
        @Override
        public ModelFloorComparisonTable createFromParcel(Parcel source) {
            return new ModelFloorComparisonTable(source);
        }

        @Override
        public ModelFloorComparisonTable[] newArray(int size) {
            return new ModelFloorComparisonTable[size];
        }
    };
}
