/*
 * Builds and parses the real-time data response header, message type 105. After 7 reserved bytes
 * it carries the parent's error code and a 16-length security code. constructBody and parseBody
 * handle the code at the running index, and Parcel handling adds the code after the parent's
 * fields.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 实时数据上下行消息头
 *
 */
public class RTDataHeaderRsp extends AbstractRspPackage {

	/**
	 * Reserved bytes counted by getMsgLength together with the error code and the 16-byte security
	 * code.
	 */
	public static final int INDEX_BODY_RESERVE = 7;
	private static final int SECURITY_LENGTH = 16;
	/** 错误码 成功 */
	public static final int ERROR_CODE_OK = 0;
	/** 错误码 失败 */
	public static final int ERROR_CODE_FAILURE = 1;

	private StringPdu securityCode;

	public RTDataHeaderRsp() {
		this.data = new byte[INDEX_BODY_RESERVE];
		// Type 105 marks the response, and the header is built over the message's own array.
		this.header = new Header(this.data, 105);
	}

	public RTDataHeaderRsp(Header header) {
		this.data = new byte[INDEX_BODY_RESERVE];
		// Clones the given header with type 105 over this message's own array.
		this.header = header.clone(105, data);
	}

	/** 根据数据包的内容构造该类 */
	public RTDataHeaderRsp(byte[] data) {
		this.data = data;
		// Wraps received bytes. The security code stays null until parse runs.
		header.setData(data);
	}

	public RTDataHeaderRsp(Parcel in) {
		super(in);
		// Reads the code after the parent's fields, matching the write order in writeToParcel.
		securityCode = in.readParcelable(StringPdu.class.getClassLoader());
	}

	public static final Parcelable.Creator<RTDataHeaderRsp> CREATOR = new Parcelable.Creator<RTDataHeaderRsp>() {
		@Override
		public RTDataHeaderRsp createFromParcel(Parcel in) {
			return new RTDataHeaderRsp(in);
		}

		@Override
		public RTDataHeaderRsp[] newArray(int size) {
			return new RTDataHeaderRsp[size];
		}
	};

	/**
	 * Round-trip demo with error code 1, printing both the built and the parsed message.
	 */
	public static void main(String[] args) throws Exception {
		RTDataHeaderRsp msg = new RTDataHeaderRsp();
		msg.setSecurityCode("ABCDEFGHIJKLMNOP");
		msg.setErrorCode(1);

		msg.construct();
		System.out.println(ByteUtils.bytesToHexSpaced(msg.getData()));
		System.out.println(msg.toString());

		RTDataHeaderRsp msg1 = new RTDataHeaderRsp(msg.getData());

		msg1.parse();
		System.out.println(ByteUtils.bytesToHexSpaced(msg1.getData()));
		System.out.println(msg1.toString());
	}

	@Override
	public void constructBody(byte[] data) {

		// The security code must be set before construct. The index advances by its fixed length.
		ByteUtils.writeBytes(data, securityCode.getBytes(), index);
		index += securityCode.getLength();

	}

	public String getSecurityCode() {
		return securityCode.getValue();
	}

	@Override
	public void parseBody() throws MessageParseException {
		// Reads 16 length units of the code from the current index.
		securityCode = new StringPdu(SECURITY_LENGTH, index, data);
		index += securityCode.getLength();
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = new StringPdu(SECURITY_LENGTH, securityCode);
	}

	@Override
	public int getMsgLength() {
		// The length adds the error code's size to the 7 header bytes and the 16-byte code.
		return errorCode.getLength() + INDEX_BODY_RESERVE + SECURITY_LENGTH;
	}

	@Override
	public String toString() {
		return "DeviceSessionInitRsp [securityCode=" + securityCode + ", errorCode=" + errorCode + ", header=" + header + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(securityCode, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
