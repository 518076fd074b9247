/*
 * Holds an authorized user's name and number, with Lombok generating the accessors and toString,
 * and sends them between processes as a Parcelable whose constructor reads back the two strings
 * writeToParcel writes.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ModelAuthorizedUser implements Parcelable {
    private String userName;
    private String userNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userNumber);
    }

    public ModelAuthorizedUser() {
    }

    /**
     * Reads the name, then the number, mirroring writeToParcel; either can come back null if it
     * was null when written.
     */
    public ModelAuthorizedUser(Parcel in) {
        this.userName = in.readString();
        this.userNumber = in.readString();
    }

    public static final Parcelable.Creator<ModelAuthorizedUser> CREATOR = new Parcelable.Creator<ModelAuthorizedUser>() {
        @Override
        public ModelAuthorizedUser createFromParcel(Parcel source) {
            return new ModelAuthorizedUser(source);
        }

        @Override
        public ModelAuthorizedUser[] newArray(int size) {
            return new ModelAuthorizedUser[size];
        }
    };
}
