/*
 * Holds one request message with type 144, whose body is a sequence number, a start date-time, an
 * end date-time and a resource type, each kept as a short or int PDU. constructBody writes the
 * fields into a byte array and parseBody reads them back, both in one fixed order and both moving
 * the inherited index cursor forward. getMsgLength adds the field lengths to a fixed base of 7.
 * The class is also Parcelable: the superclass state goes first, then the twelve fields in body
 * order.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

public class FileListReq extends AbstractReqPackage {


    /**
     * 序列号
     */
    private ShortPdu seq = new ShortPdu();
    /**
     * 年
     */
    private IntPdu startYear = new IntPdu();
    /**
     * 月
     */
    private ShortPdu startMonth = new ShortPdu();

    /**
     * 日
     */
    private ShortPdu startDay = new ShortPdu();

    /**
     * 小时
     */
    private ShortPdu startHour = new ShortPdu();

    /**
     * 分钟
     */
    private ShortPdu startMinute = new ShortPdu();

    /**
     * 年
     */
    private IntPdu endYear = new IntPdu();
    /**
     * 月
     */
    private ShortPdu endMonth = new ShortPdu();

    /**
     * 日
     */
    private ShortPdu endDay = new ShortPdu();

    /**
     * 小时
     */
    private ShortPdu endHour = new ShortPdu();

    /**
     * 分钟
     */
    private ShortPdu endMinute = new ShortPdu();

    /**
     * Last field in the body, so it is written and read after endMinute.
     */
    private ShortPdu resourceType = new ShortPdu();


    /**
     * Writes message type 144 into the inherited header; the body fields keep the new empty PDUs
     * from their initializers until setters or parseBody replace them.
     */
    public FileListReq() {
        super();
        header.setMsgType(144);
    }

    /**
     * Writes each field's bytes at index and moves index on by that field's length, so the data
     * array must already hold the body from the current index on. The order here must match
     * parseBody, or fields decode into the wrong slots.
     */
    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, seq.getBytes(), index);
        index += seq.getLength();

        ByteUtils.writeBytes(data, startYear.getBytes(), index);
        index += startYear.getLength();

        ByteUtils.writeBytes(data, startMonth.getBytes(), index);
        index += startMonth.getLength();

        ByteUtils.writeBytes(data, startDay.getBytes(), index);
        index += startDay.getLength();

        ByteUtils.writeBytes(data, startHour.getBytes(), index);
        index += startHour.getLength();

        ByteUtils.writeBytes(data, startMinute.getBytes(), index);
        index += startMinute.getLength();

        ByteUtils.writeBytes(data, endYear.getBytes(), index);
        index += endYear.getLength();

        ByteUtils.writeBytes(data, endMonth.getBytes(), index);
        index += endMonth.getLength();

        ByteUtils.writeBytes(data, endDay.getBytes(), index);
        index += endDay.getLength();

        ByteUtils.writeBytes(data, endHour.getBytes(), index);
        index += endHour.getLength();

        ByteUtils.writeBytes(data, endMinute.getBytes(), index);
        index += endMinute.getLength();

        ByteUtils.writeBytes(data, resourceType.getBytes(), index);
        index += resourceType.getLength();
    }

    /**
     * Getters return the held PDU object itself, so changing it changes what constructBody writes
     * next.
     */
    public ShortPdu getEndDay() {
        return endDay;
    }

    public ShortPdu getEndHour() {
        return endHour;
    }

    public ShortPdu getEndMinute() {
        return endMinute;
    }

    public ShortPdu getEndMonth() {
        return endMonth;
    }

    public IntPdu getEndYear() {
        return endYear;
    }

    /**
     * Field lengths are read on each call, so a PDU swapped in by a setter with a different length
     * changes the total. The fixed 7 is added on top of the body.
     */
    @Override
    public int getMsgLength() {
        return 7 + seq.getLength()
                + startYear.getLength() + startMonth.getLength() + startDay.getLength()
                + startHour.getLength() + startMinute.getLength()
                + endYear.getLength() + endMonth.getLength() + endDay.getLength()
                + endHour.getLength() + endMinute.getLength()
                + resourceType.getLength();
    }

    public ShortPdu getResourceType() {
        return resourceType;
    }

    public ShortPdu getSeq() {
        return seq;
    }

    public ShortPdu getStartDay() {
        return startDay;
    }

    public ShortPdu getStartHour() {
        return startHour;
    }

    public ShortPdu getStartMinute() {
        return startMinute;
    }

    public ShortPdu getStartMonth() {
        return startMonth;
    }

    public IntPdu getStartYear() {
        return startYear;
    }

    /**
     * Reads from the inherited data array, starting at the current index, and puts a new PDU
     * object in each field, so objects set earlier are dropped, not filled in. The order mirrors
     * constructBody.
     */
    @Override
    public void parseBody() throws MessageParseException {
        // Each PDU is built from the bytes at index and then reports its own length, which sets
        // where the next field starts.
        seq = new ShortPdu(index, data);
        index += seq.getLength();

        startYear = new IntPdu(index, data);
        index += startYear.getLength();

        startMonth = new ShortPdu(index, data);
        index += startMonth.getLength();

        startDay = new ShortPdu(index, data);
        index += startDay.getLength();

        startHour = new ShortPdu(index, data);
        index += startHour.getLength();

        startMinute = new ShortPdu(index, data);
        index += startMinute.getLength();

        endYear = new IntPdu(index, data);
        index += endYear.getLength();

        endMonth = new ShortPdu(index, data);
        index += endMonth.getLength();

        endDay = new ShortPdu(index, data);
        index += endDay.getLength();

        endHour = new ShortPdu(index, data);
        index += endHour.getLength();

        endMinute = new ShortPdu(index, data);
        index += endMinute.getLength();

        resourceType = new ShortPdu(index, data);
        index += resourceType.getLength();
    }

    /**
     * Setters store the given object as it is; a null field makes constructBody, getMsgLength or
     * toString throw NullPointerException.
     */
    public void setEndDay(ShortPdu endDay) {
        this.endDay = endDay;
    }

    public void setEndHour(ShortPdu endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(ShortPdu endMinute) {
        this.endMinute = endMinute;
    }

    public void setEndMonth(ShortPdu endMonth) {
        this.endMonth = endMonth;
    }

    public void setEndYear(IntPdu endYear) {
        this.endYear = endYear;
    }

    public void setResourceType(ShortPdu resourceType) {
        this.resourceType = resourceType;
    }

    public void setSeq(ShortPdu seq) {
        this.seq = seq;
    }

    public void setStartDay(ShortPdu startDay) {
        this.startDay = startDay;
    }

    public void setStartHour(ShortPdu startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(ShortPdu startMinute) {
        this.startMinute = startMinute;
    }

    public void setStartMonth(ShortPdu startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartYear(IntPdu startYear) {
        this.startYear = startYear;
    }

    @Override
    public String toString() {
        // Each field is shown through its PDU's own toString.
        return "FileListReq{" +
                "seq=" + seq +
                ", startYear=" + startYear +
                ", startMonth=" + startMonth +
                ", startDay=" + startDay +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endYear=" + endYear +
                ", endMonth=" + endMonth +
                ", endDay=" + endDay +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", resourceType=" + resourceType +
                '}';
    }

    /**
     * super(in) has to read the superclass state first, because writeToParcel writes it first. The
     * twelve reads then follow the exact write order below; adding, removing or reordering a field
     * needs the same change on both sides.
     */
    public FileListReq(Parcel in) {
        super(in);
        this.seq = in.readParcelable(ShortPdu.class.getClassLoader());
        this.startYear = in.readParcelable(IntPdu.class.getClassLoader());
        this.startMonth = in.readParcelable(ShortPdu.class.getClassLoader());
        this.startDay = in.readParcelable(ShortPdu.class.getClassLoader());
        this.startHour = in.readParcelable(ShortPdu.class.getClassLoader());
        this.startMinute = in.readParcelable(ShortPdu.class.getClassLoader());
        this.endYear = in.readParcelable(IntPdu.class.getClassLoader());
        this.endMonth = in.readParcelable(ShortPdu.class.getClassLoader());
        this.endDay = in.readParcelable(ShortPdu.class.getClassLoader());
        this.endHour = in.readParcelable(ShortPdu.class.getClassLoader());
        this.endMinute = in.readParcelable(ShortPdu.class.getClassLoader());
        this.resourceType = in.readParcelable(ShortPdu.class.getClassLoader());
    }


    /**
     * Zero tells Android the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass state is written before the fields, and the fields go in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.seq, flags);
        dest.writeParcelable(this.startYear, flags);
        dest.writeParcelable(this.startMonth, flags);
        dest.writeParcelable(this.startDay, flags);
        dest.writeParcelable(this.startHour, flags);
        dest.writeParcelable(this.startMinute, flags);
        dest.writeParcelable(this.endYear, flags);
        dest.writeParcelable(this.endMonth, flags);
        dest.writeParcelable(this.endDay, flags);
        dest.writeParcelable(this.endHour, flags);
        dest.writeParcelable(this.endMinute, flags);
        dest.writeParcelable(this.resourceType, flags);
    }

    /**
     * Hands the raw bytes to the superclass constructor. This class's field initializers run only
     * after that call returns.
     */
    public FileListReq(byte[] data) {
        super(data);
    }

    /**
     * Android finds this public static field to rebuild instances. createFromParcel goes through
     * the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<FileListReq> CREATOR = new Parcelable.Creator<FileListReq>() {
        @Override
        public FileListReq createFromParcel(Parcel source) {
            return new FileListReq(source);
        }

        @Override
        public FileListReq[] newArray(int size) {
            return new FileListReq[size];
        }
    };
}
