/*
 * Carries a real-time speech notification, message type 133. After the 7 header bytes the body
 * holds a sequence number, an operation code, a business type, then 36-length room id and password
 * strings, in that order. constructBody and parseBody walk this order with a shared running index.
 * The Parcel constructor reads the five fields in the order writeToParcel writes them. roomId and
 * pwd start null, so both must be set before getMsgLength or constructBody runs.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

public class RealTimeSpeechNotify extends AbstractReqPackage {

	private LongPdu seq = new LongPdu();//发起方开启的序号
	private IntPdu operate = new IntPdu();// 0 一线三请
	private IntPdu  businessType = new IntPdu();//1语音视频 2紧急呼叫
	private StringPdu roomId;//设备号
	private StringPdu pwd;//密码

	public RealTimeSpeechNotify() {
		// Only the message type is set here. seq, operate and businessType start as default PDUs.
		this.header.setMsgType(133);
	}
	
	public RealTimeSpeechNotify(Parcel in) {
		super(in);
		this.seq = in.readParcelable(LongPdu.class.getClassLoader());
		this.operate = in.readParcelable(IntPdu.class.getClassLoader());
		this.businessType = in.readParcelable(IntPdu.class.getClassLoader());
		this.roomId = in.readParcelable(StringPdu.class.getClassLoader());
		this.pwd = in.readParcelable(StringPdu.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<RealTimeSpeechNotify> CREATOR = new Parcelable.Creator<RealTimeSpeechNotify>() {
		@Override
		public RealTimeSpeechNotify createFromParcel(Parcel in) {
			return new RealTimeSpeechNotify(in);
		}

		@Override
		public RealTimeSpeechNotify[] newArray(int size) {
			return new RealTimeSpeechNotify[size];
		}
	};

	public RealTimeSpeechNotify(byte[] data) {
		// Wraps received bytes. parseBody later fills the five fields from them.
		super(data);
	}

	@Override
	public void constructBody(byte[] data) {
		// Writes into the message's own data array, not the parameter, advancing index by each
		// field's length.
		ByteUtils.writeBytes(this.data, seq.getBytes(), index);
		index += seq.getLength();
		
		ByteUtils.writeBytes(this.data, operate.getBytes(), index);
		index += operate.getLength();
		
		ByteUtils.writeBytes(this.data, businessType.getBytes(), index);
		index += businessType.getLength();

		ByteUtils.writeBytes(this.data, roomId.getBytes(), index);
		index += roomId.getLength();

		ByteUtils.writeBytes(this.data, pwd.getBytes(), index);
		index += pwd.getLength();
	}

	public IntPdu getBusinessType() {
		return businessType;
	}

	@Override
	public int getMsgLength() {
		// Adds 7 header bytes to each field's length, so roomId and pwd must already be non-null.
		int i = seq.getLength() + 7 + operate.getLength()+ businessType.getLength()+ roomId.getLength() + pwd.getLength();
		return i;
	}

	public IntPdu getOperate() {
		return operate;
	}

	public StringPdu getPwd() {
		return pwd;
	}

	public StringPdu getRoomId() {
		return roomId;
	}

	public LongPdu getSeq() {
		return seq;
	}

	@Override
	public void parseBody() throws MessageParseException {
		// The numeric fields take their lengths from the PDUs. The two strings are fixed at 36 to
		// match the string setters.
		seq = new LongPdu(index, data);
		index += seq.getLength();

		operate = new IntPdu(index, data);
		index += operate.getLength();

		businessType = new IntPdu(index, data);
		index += businessType.getLength();

		roomId = new StringPdu(36, index, data);
		index += roomId.getLength();

		pwd = new StringPdu(36, index, data);
		index += pwd.getLength();
	}

	public void setBusinessType(IntPdu businessType) {
		this.businessType = businessType;
	}
	
	public void setOperate(IntPdu operate) {
		this.operate = operate;
	}

	public void setPwd(StringPdu pwd) {
		this.pwd = pwd;
	}

	public void setRoomId(StringPdu roomId) {
		this.roomId = roomId;
	}

	public void setSeq(LongPdu seq) {
		this.seq = seq;
	}

	@Override
	public String toString() {
		return "RealTimeSpeechNotify{" +
				"seq=" + seq +
				", operate=" + operate +
				", businessType=" + businessType +
				", roomId=" + roomId +
				", pwd=" + pwd +
				'}';
	}

	/**
	 * These overloads wrap raw values. The strings use the same 36 length as parseBody, so a built
	 * message parses back with the same layout.
	 */
	public void setBusinessType(int businessType) {
		this.businessType = new IntPdu(businessType);
	}
	
	public void setOperate(int operate) {
		this.operate = new IntPdu(operate);
	}

	public void setPwd(String pwd) {
		this.pwd = new StringPdu(36, pwd);
	}

	public void setRoomId(String roomId) {
		this.roomId = new StringPdu(36, roomId);
	}

	public void setSeq(Long seq) {
		// Unboxes seq, so passing a null Long throws NullPointerException.
		this.seq = new LongPdu(seq.longValue());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.seq, flags);
		dest.writeParcelable(this.operate, flags);
		dest.writeParcelable(this.businessType, flags);
		dest.writeParcelable(this.roomId, flags);
		dest.writeParcelable(this.pwd, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
