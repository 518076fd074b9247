/*
 * Builds and parses a request message whose body carries a sequence number, an error code, a type,
 * a length-prefixed value string and a length-prefixed reserve string. The setters taking a String
 * store the UTF-8 byte count as the length prefix. getMsgLength, constructBody and parseBody all
 * depend on those prefixes matching the encoded strings. constructBody and parseBody walk the
 * inherited index forward through the same field order, so the two must change together. The same
 * fields are also carried across Android parcels, written after the superclass state and read back
 * in that order.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;
import app.util.core.Utf8Length;

public class CommonTransfer extends AbstractReqPackage {

    /**
     * Numeric fields start as default Pdu objects, while value and reserve have no initial object
     * until a setter or parseBody assigns them.
     */
    private LongPdu seq = new LongPdu();
    private IntPdu errorCode = new IntPdu();
    private IntPdu type = new IntPdu();
    private IntPdu vLength = new IntPdu();
    private StringPdu value;
    private IntPdu reserveLength = new IntPdu();
    private StringPdu reserve;

    public CommonTransfer(byte[] data) {
        super(data);
    }

    public CommonTransfer() {
        // A message built for sending is tagged with message type 165 on the inherited header.
        this.header.setMsgType(165);
    }


    public LongPdu getSeq() {
        return seq;
    }

    public void setSeq(LongPdu seq) {
        this.seq = seq;
    }

    public void setSeq(long seq) {
        this.seq = new LongPdu(seq);
    }

    public IntPdu getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IntPdu errorCode) {
        this.errorCode = errorCode;
    }

    public IntPdu getType() {
        return type;
    }

    public void setType(IntPdu type) {
        this.type = type;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = new IntPdu(errorCode);
    }

    public void setType(int type) {
        this.type = new IntPdu(type);
    }

    public StringPdu getValue() {
        return value;
    }

    public void setValue(StringPdu value) {
        this.value = value;
        this.vLength = new IntPdu(this.value.getLength());
    }

    /**
     * The prefix is the UTF-8 byte count rather than String.length(), so a non-ASCII character
     * adds more than one; "hello req" gives 9.
     */
    public void setValue(String value) {
        this.value = new StringPdu(value);
        this.vLength = new IntPdu(Utf8Length.utf8Length(value));
    }

    public IntPdu getvLength() {
        return vLength;
    }

    /**
     * Replaces only the prefix and leaves value as it is, so the caller must keep the two
     * consistent or getMsgLength and constructBody will disagree.
     */
    public void setvLength(IntPdu vLength) {
        this.vLength = vLength;
    }

    public IntPdu getReserveLength() {
        return reserveLength;
    }

    public void setReserveLength(IntPdu reserveLength) {
        this.reserveLength = reserveLength;
    }

    public void setReserveLength(int reserveLength) {
        this.reserveLength = new IntPdu(reserveLength);
    }

    public StringPdu getReserve() {
        return reserve;
    }

    public void setReserve(StringPdu reserve) {
        this.reserve = reserve;
        this.reserveLength = new IntPdu(this.reserve.getLength());
    }

    public void setReserve(String reserve) {
        this.reserve = new StringPdu(reserve);
        this.reserveLength = new IntPdu(Utf8Length.utf8Length(reserve));
    }

    @Override
    public void constructBody(byte[] data) {
        // Fields are written back to back from the inherited index, each step advancing index by
        // the field's length so the next one lands right after it.
        ByteUtils.writeBytes(data, this.seq.getBytes(), this.index);
        this.index += this.seq.getLength();

        ByteUtils.writeBytes(data, this.errorCode.getBytes(), this.index);
        this.index += this.errorCode.getLength();

        ByteUtils.writeBytes(data, this.type.getBytes(), this.index);
        this.index += this.type.getLength();

        ByteUtils.writeBytes(data, this.vLength.getBytes(), this.index);
        this.index += this.vLength.getLength();

        // A zero or negative prefix skips the string entirely, so an empty value writes only its
        // length field; parseBody applies the same test when reading.
        if(this.vLength.getValue() > 0){
            ByteUtils.writeBytes(data, this.value.getBytes(), this.index);
            this.index += this.value.getLength();
        }

        ByteUtils.writeBytes(data, this.reserveLength.getBytes(), this.index);
        this.index += this.reserveLength.getLength();

        if(this.reserveLength.getValue() > 0){
            ByteUtils.writeBytes(data, this.reserve.getBytes(), this.index);
            this.index += this.reserve.getLength();
        }
    }

    @Override
    public int getMsgLength() {
        // A fixed 7 is added to the body size; the rest sums each field's encoded length and takes
        // the two strings' sizes from their prefixes, so the sample in main adds 9 and 16 bytes
        // for its strings.
        return 7 + this.seq.getLength() + this.errorCode.getLength() + this.type.getLength() +
                this.vLength.getLength() + this.vLength.getValue() +
                this.reserveLength.getLength() + this.reserveLength.getValue();
    }

    @Override
    public void parseBody() throws MessageParseException {
        // Reads in exactly the order constructBody writes; each Pdu is decoded at the current
        // index and index then moves past it.
        this.seq = new LongPdu(this.index, this.data);
        this.index += seq.getLength();

        this.errorCode  = new IntPdu(this.index, this.data);
        this.index += errorCode.getLength();

        this.type  = new IntPdu(this.index, this.data);
        this.index += type.getLength();

        this.vLength = new IntPdu(this.index, this.data);
        this.index += vLength.getLength();

        // When the prefix is not positive no string is read and value keeps whatever it held
        // before.
        if(this.vLength.getValue() > 0){
            this.value = new StringPdu(this.vLength.getValue(), this.index, this.data);
            this.index += this.value.getLength();
        }

        this.reserveLength = new IntPdu(this.index, this.data);
        this.index += reserveLength.getLength();

        if(this.reserveLength.getValue() > 0){
            this.reserve = new StringPdu(this.reserveLength.getValue(), this.index, this.data);
            this.index += this.reserve.getLength();
        }
    }

    @Override
    public String toString() {
        return "CommonTransfer{" +
                "seq=" + seq +
                ", errorCode=" + errorCode +
                ", type=" + type +
                ", vLength=" + vLength +
                ", value=" + value +
                ", reserveLength=" + reserveLength +
                ", reserve=" + reserve +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first, and the Parcel constructor reads in this same order, so a
        // new field must be added at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.seq, flags);
        dest.writeParcelable(this.errorCode, flags);
        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.vLength, flags);
        dest.writeParcelable(this.value, flags);
        dest.writeParcelable(this.reserveLength, flags);
        dest.writeParcelable(this.reserve, flags);
    }


    public CommonTransfer(Parcel in) {
        super(in);
        this.seq = in.readParcelable(LongPdu.class.getClassLoader());
        this.errorCode = in.readParcelable(IntPdu.class.getClassLoader());
        this.type = in.readParcelable(IntPdu.class.getClassLoader());
        this.vLength = in.readParcelable(IntPdu.class.getClassLoader());
        this.value = in.readParcelable(StringPdu.class.getClassLoader());
        this.reserveLength = in.readParcelable(IntPdu.class.getClassLoader());
        this.reserve = in.readParcelable(StringPdu.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommonTransfer> CREATOR = new Parcelable.Creator<CommonTransfer>() {
        @Override
        public CommonTransfer createFromParcel(Parcel source) {
            return new CommonTransfer(source);
        }

        @Override
        public CommonTransfer[] newArray(int size) {
            return new CommonTransfer[size];
        }
    };



    /**
     * Round trip: builds a message, serializes it with construct, prints the bytes in hex, then
     * parses a second instance from those bytes and prints its decoded fields.
     */
    public static void main(String[] args) throws MessageParseException {


        CommonTransfer commonTransfer = new CommonTransfer();

        commonTransfer.setSeq(1L);
        commonTransfer.setErrorCode(2);
        commonTransfer.setType(5);
        commonTransfer.setValue("hello req");
        commonTransfer.setReserve("i am req reserve");

        commonTransfer.construct();

        System.out.println("jdoe commonTransfer---->" + ByteUtils.bytesToHexSpaced(commonTransfer.getData()));

        CommonTransfer commonTransfer1 = new CommonTransfer(commonTransfer.getData());

        try {
            commonTransfer1.parse();
            System.out.println("jdoe commonTransfer1---->" + commonTransfer1.toString());
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
    }

}
