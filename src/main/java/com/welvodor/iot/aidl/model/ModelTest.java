/*
 * Parcelable holder of a command number, a declared length and a raw byte array, passed between
 * processes and later framed for sending by SendModelTest. len is stored as given and is not
 * checked against data.length here; the sender uses the payload only when the two agree.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ModelTest implements Parcelable {

    private int cmd;
    private int len;
    private byte[] data;

    public ModelTest(int cmd, int len, byte[] data) {
        this.cmd = cmd;
        this.len = len;
        this.data = data;
    }

    /**
     * Reads cmd, len and then the array, in the order writeToParcel writes them; createByteArray
     * pairs with writeByteArray, so a null array comes back as null.
     */
    public ModelTest(Parcel in) {
        cmd = in.readInt();
        len = in.readInt();
        data = in.createByteArray();
    }

    public static final Creator<ModelTest> CREATOR = new Creator<ModelTest>() {
        @Override
        public ModelTest createFromParcel(Parcel in) {
            return new ModelTest(in);
        }

        @Override
        public ModelTest[] newArray(int size) {
            return new ModelTest[size];
        }
    };

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String toString() {
        return "ModelTest(" +
                "cmd=" + getCmd() +
                ", len=" + getLen() +
                ", data=" + Arrays.toString(getData()) +
                ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeInt(len);
        dest.writeByteArray(data);
    }
}
