/*
 * Answers a real-time speech notification with message type 134. It returns the sequence number
 * and operation code after the 7 header bytes, along with the parent's error code. constructBody
 * and parseBody handle seq then operate in the same order. The Parcel constructor reads them after
 * the parent's fields, in the order writeToParcel writes them.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

public class RealTimeSpeechRsp extends AbstractRspPackage {

	private LongPdu seq = new LongPdu(); //发起方开启的序号
	private IntPdu operate = new IntPdu();//0 一线三请

	public RealTimeSpeechRsp() {
		// Type 134 marks the response. seq and operate start as default PDUs.
		this.header.setMsgType(134);
	}

	public RealTimeSpeechRsp(Parcel in) {
		super(in);
		this.seq = in.readParcelable(LongPdu.class.getClassLoader());
		this.operate = in.readParcelable(ShortPdu.class.getClassLoader());
	}

	public static final Parcelable.Creator<RealTimeSpeechRsp> CREATOR = new Parcelable.Creator<RealTimeSpeechRsp>() {
		@Override
		public RealTimeSpeechRsp createFromParcel(Parcel in) {
			return new RealTimeSpeechRsp(in);
		}

		@Override
		public RealTimeSpeechRsp[] newArray(int size) {
			return new RealTimeSpeechRsp[size];
		}
	};

	public RealTimeSpeechRsp(byte[] data) {
		super(data);
	}

	@Override
	public void constructBody(byte[] data) {
		ByteUtils.writeBytes(data, seq.getBytes(), index);
		index += seq.getLength();

		ByteUtils.writeBytes(data, operate.getBytes(), index);
		index += operate.getLength();
	}

	@Override
	public int getMsgLength() {
		// The length adds the error code's size to the 7 header bytes and the seq and operate
		// lengths.
		int i = errorCode.getLength() + 7 + seq.getLength() + operate.getLength();
		return i;
	}

	public int getOperate() {
		return operate.getValue();
	}

	public Long getSeq() {
		return seq.getValue();
	}

	@Override
	public void parseBody() throws MessageParseException {
		// Reads seq first and then operate, the same order constructBody writes them.
		seq = new LongPdu(index, data);
		index += seq.getLength();

		operate = new IntPdu(index, data);
		index += operate.getLength();
	}

	public void setOperate(int operate) {
		// Casting to short keeps only the low 16 bits, so 65536 becomes 0 and 40000 becomes
		// -25536.
		this.operate = new IntPdu((short) operate);
	}

	/**
	 * Sets the same seq field as setSeq, but from an existing PDU.
	 */
	public void setReq(LongPdu seq) {
		this.seq = seq;
	}

	public void setSeq(Long seq) {
		this.seq = new LongPdu(seq.longValue());
	}

	@Override
	public String toString() {
		return "RealTimeSpeechRsp [seq=" + seq + ", operate=" + operate + ", errorCode=" + errorCode + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.seq, flags);
		dest.writeParcelable(this.operate, flags);
	}

	/**
	 * Builds a success response for sequence 123456, then prints it and its hex bytes.
	 */
	public static void main(String[] args) {
		RealTimeSpeechRsp rsp = new RealTimeSpeechRsp();
		rsp.setErrorCode(0);
		rsp.setOperate(0);
		rsp.setSeq(123456L);
		rsp.construct();
		System.out.println(rsp.toString());
		System.out.println(ByteUtils.bytesToHexSpaced(rsp.getData()));
	}

	/**
	 * Overload that takes a PDU directly, so no short cast is applied.
	 */
	public void setOperate(IntPdu operate) {
		this.operate = operate;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
