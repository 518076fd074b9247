/*
 * Bundles IoT status, namely the login result, weather, authorized users and the rescue and
 * playlist flags, for delivery between processes. Each custom setter stores its value and ORs the
 * matching REFRESH_* bit into refreshCode, so the receiver can tell which parts changed. Only
 * refreshCode has a plain Lombok setter, which is how the mask is reset. writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
public class ModelIotMsg implements Parcelable {
    public static final int REFRESH_LOGIN_STATE = 1;
    public static final int REFRESH_WEATHER_STATE = 2;
    public static final int REFRESH_RESCUE_STATE = 4;
    public static final int REFRESH_PLAYLIST_STATE = 8;
    public static final int REFRESH_AUTHORIZED_USER_STATE = 16;
    public static final int REFRESH_ALL_STATE = 8191;
    //刷新码
    @Setter
    private int refreshCode;
    //是否登录成功
    private boolean isLoginSuccess;
    //获取天气信息
    private ModelWeatherInfo[] modelWeatherInfos;
    //获取授权用户
    private ModelAuthorizedUser[] modelAuthorizedUsers;
    //是否为救援状态
    private boolean isInRescueState;
    //播放列表是否更新
    private boolean isPlayListUpdate;

    public ModelIotMsg() {
    }

    /**
     * Setting false still marks REFRESH_LOGIN_STATE, because the bit records that the value was
     * updated, not that it is true.
     */
    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
        refreshCode |= REFRESH_LOGIN_STATE;
    }

    public void setInRescueState(boolean inRescueState) {
        isInRescueState = inRescueState;
        refreshCode |= REFRESH_RESCUE_STATE;
    }

    public void setPlayListUpdate(boolean playListUpdate) {
        isPlayListUpdate = playListUpdate;
        refreshCode |= REFRESH_PLAYLIST_STATE;
    }

    /**
     * Named setAuthorizedUser rather than after the field, so callers must use this name; it ORs
     * in 16.
     */
    public void setAuthorizedUser(ModelAuthorizedUser[] modelAuthorizedUsers) {
        this.modelAuthorizedUsers = modelAuthorizedUsers;
        refreshCode |= REFRESH_AUTHORIZED_USER_STATE;
    }

    public void setModelWeatherInfos(ModelWeatherInfo[] modelWeatherInfos) {
        this.modelWeatherInfos = modelWeatherInfos;
        refreshCode |= REFRESH_WEATHER_STATE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The weather infos go as a typed array, which the constructor rebuilds through
     * ModelWeatherInfo.CREATOR; each boolean takes one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.refreshCode);
        dest.writeByte(this.isLoginSuccess ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.modelWeatherInfos, flags);
        dest.writeByte(this.isInRescueState ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlayListUpdate ? (byte) 1 : (byte) 0);
    }

    public ModelIotMsg(Parcel in) {
        this.refreshCode = in.readInt();
        this.isLoginSuccess = in.readByte() != 0;
        // createTypedArray needs the element CREATOR to build each ModelWeatherInfo from the
        // stream.
        this.modelWeatherInfos = in.createTypedArray(ModelWeatherInfo.CREATOR);
        this.isInRescueState = in.readByte() != 0;
        this.isPlayListUpdate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ModelIotMsg> CREATOR = new Parcelable.Creator<ModelIotMsg>() {
        @Override
        public ModelIotMsg createFromParcel(Parcel source) {
            return new ModelIotMsg(source);
        }

        @Override
        public ModelIotMsg[] newArray(int size) {
            return new ModelIotMsg[size];
        }
    };
}
