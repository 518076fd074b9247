/*
 * Carries a phone number and a display name across process boundaries as an Android Parcelable,
 * and maps both to JSON keys of the same names through the fastjson annotations on the accessors.
 * The parcel constructor reads the two strings in the same order that writeToParcel writes them:
 * number first, then name.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ModelRescuePhone implements Parcelable {

    private String phoneNumber;//拨打电话
    private String phoneName;//电话名

    public ModelRescuePhone(){}

    /**
     * The read order must match writeToParcel exactly; swapping the two reads would put the name
     * into phoneNumber and the number into phoneName.
     */
    public ModelRescuePhone(Parcel in) {
        phoneNumber = in.readString();
        phoneName = in.readString();
    }

    /**
     * The Parcelable contract requires this creator; the framework calls it to rebuild single
     * instances and arrays from a parcel.
     */
    public static final Creator<ModelRescuePhone> CREATOR = new Creator<ModelRescuePhone>() {
        @Override
        public ModelRescuePhone createFromParcel(Parcel in) {
            return new ModelRescuePhone(in);
        }

        @Override
        public ModelRescuePhone[] newArray(int size) {
            return new ModelRescuePhone[size];
        }
    };

    @JSONField(name = "phoneName")
    public String getPhoneName() {
        return phoneName;
    }

    @JSONField(name = "phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }
    @JSONField(name = "phoneName")
    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    @JSONField(name = "phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "ModelRescuePhone(" +
                "phoneNumber=" + getPhoneNumber() +
                ", phoneName=" + getPhoneName() +
                ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(phoneName);
    }
}
