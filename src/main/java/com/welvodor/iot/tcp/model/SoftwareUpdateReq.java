/*
 * Builds and reads request type 32, whose body is a run of SoftwareVersionInfoPdu entries. For
 * sending, the caller sets the list before construct; constructBody then copies each entry's bytes
 * in order at the shared index cursor, and getMsgLength adds their lengths to 7. For receiving,
 * the byte-array constructor keeps the raw data, and parseBody cuts entries from it until one byte
 * before its end. The list also travels through a Parcel after the superclass fields.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.SoftwareVersionInfoPdu;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SoftwareUpdateReq extends AbstractReqPackage {
    // 软体版本数据长度个数
    public static final int SOFTWARE_VERSION_LENGTH = 9;
    /**
     * Null until it is set or parsed; constructBody and getMsgLength both iterate it, so building
     * a request without setting it throws NullPointerException.
     */
    private List<SoftwareVersionInfoPdu> softwareVersionInfoList;

    public SoftwareUpdateReq() {
        header.setMsgType(32);
    }

    public SoftwareUpdateReq(byte[] data) {
        super(data);
    }

    @Override
    public void constructBody(byte[] packageData) {
        // index is the inherited cursor; each entry advances it by its own getLength, so entries
        // sit back to back with no separators between them.
        for (SoftwareVersionInfoPdu schared : softwareVersionInfoList) {
            ByteUtils.writeBytes(packageData, schared.getBytes(), index);
            index += schared.getLength();
        }
    }

    @Override
    public int getMsgLength() {
        // Starts at a fixed 7 and adds every entry's length; for example, two entries of 20 bytes
        // each give 47, and an empty list gives 7.
        int msgLengthTmp = 7;
        for (SoftwareVersionInfoPdu common : softwareVersionInfoList) {
            msgLengthTmp += common.getLength();
        }
        return msgLengthTmp;
    }

    public List<SoftwareVersionInfoPdu> getSoftwareVersionInfoList() {
        return softwareVersionInfoList;
    }

    @Override
    public void parseBody() throws MessageParseException {
        // A fresh list is made on each parse, so parsing again replaces the entries rather than
        // appending to them.
        softwareVersionInfoList = new ArrayList<SoftwareVersionInfoPdu>();
        // The loop stops while one byte remains, so the final byte of data is never read as part
        // of an entry; with a 50-byte array and index starting at 10, entries are read until index
        // reaches 49.
        while (index < this.data.length - 1) {
            SoftwareVersionInfoPdu softwareVersionInfoPdu = new SoftwareVersionInfoPdu(index, this.data);
            index += softwareVersionInfoPdu.getLength();
            softwareVersionInfoList.add(softwareVersionInfoPdu);
        }
    }

    public void setSoftwareVersionInfoList(List<SoftwareVersionInfoPdu> softwareVersionInfoList) {
        this.softwareVersionInfoList = softwareVersionInfoList;
    }

    @Override
    public String toString() {
        return "SoftwareUpdateReq [softwareVersionInfoList=" + softwareVersionInfoList + "]";
    }

    public static final Parcelable.Creator<SoftwareUpdateReq> CREATOR = new Parcelable.Creator<SoftwareUpdateReq>() {
        @Override
        public SoftwareUpdateReq createFromParcel(Parcel source) {
            return new SoftwareUpdateReq(source);
        }

        @Override
        public SoftwareUpdateReq[] newArray(int size) {
            return new SoftwareUpdateReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields; the Parcel constructor must read them back in this
        // same order.
        dest.writeTypedList(softwareVersionInfoList);
    }

    public SoftwareUpdateReq(Parcel in) {
        super(in);
        softwareVersionInfoList = in.createTypedArrayList(SoftwareVersionInfoPdu.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Round-trip demo: encodes three entries, prints the hex, then decodes a new request from
     * those bytes and prints its list.
     */
    public static void main(String[] args) {
        SoftwareUpdateReq softwareUpdateReq = new SoftwareUpdateReq();
        List<SoftwareVersionInfoPdu> softwareVersionInfoList = new ArrayList<SoftwareVersionInfoPdu>();
        softwareVersionInfoList.add(new SoftwareVersionInfoPdu("AppManager", "V00B02D05", (short) 0));
        softwareVersionInfoList.add(new SoftwareVersionInfoPdu("AppFtp", "V00B02D05", (short) 0));
        softwareVersionInfoList.add(new SoftwareVersionInfoPdu("AppPlcdata", "V00B02D05", (short) 1));
        softwareUpdateReq.setSoftwareVersionInfoList(softwareVersionInfoList);
        softwareUpdateReq.construct();
        System.out.println(ByteUtils.bytesToHexString(softwareUpdateReq.getData()));

        SoftwareUpdateReq softwareUpdateReq1 = new SoftwareUpdateReq(softwareUpdateReq.getData());
        try {
            System.out.println(softwareUpdateReq.getData().length);
            softwareUpdateReq1.parse();
            System.out.println(softwareUpdateReq1.toString());
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
    }
}
