/*
 * Carries an app's version name and code, mapped to JSON keys through fastjson annotations and
 * sent between processes as a Parcelable. The Parcel constructor and CREATOR rebuild an instance
 * from what writeToParcel wrote.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ModelAppVersionInfo implements Parcelable {
	private String versionName;
	private int versionCode;

	@JSONField(name = "versionCode")
	public int getVersionCode() {
		return versionCode;
	}

	@JSONField(name = "versionName")
	public String getVersionName() {
		return versionName;
	}

	@JSONField(name = "versionCode")
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@JSONField(name = "versionName")
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String toString() {
		return "ModelVersionInfo{" +
				"versionName='" + versionName + '\'' +
				", versionCode=" + versionCode +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of the fields here is the wire format: the Parcel constructor reads the name, then
	 * the code, so both sides must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.versionName);
		dest.writeInt(this.versionCode);
	}

	public ModelAppVersionInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; a mismatch would shift every later
	 * value.
	 */
	public ModelAppVersionInfo(Parcel in) {
		this.versionName = in.readString();
		this.versionCode = in.readInt();
	}

	public static final Creator<ModelAppVersionInfo> CREATOR = new Creator<ModelAppVersionInfo>() {
		@Override
		public ModelAppVersionInfo createFromParcel(Parcel source) {
			return new ModelAppVersionInfo(source);
		}

		@Override
		public ModelAppVersionInfo[] newArray(int size) {
			return new ModelAppVersionInfo[size];
		}
	};
}
