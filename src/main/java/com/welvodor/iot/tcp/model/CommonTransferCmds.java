/*
 * Holds command codes as request/response pairs in which each response code is its request code
 * plus one, giving 1/2, 3/4, 5/6, 7/8 and 9/10. The class also implements Parcelable but has no
 * instance state, so writeToParcel writes nothing and the Parcel constructor reads nothing.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonTransferCmds implements Parcelable {

    //截屏
    public static final int SCREEN_SHORT_REQ = 1;
    public static final int SCREEN_SHORT_RSP = SCREEN_SHORT_REQ + 0x0001;

    //重启操作系统
    public static final int RESTART_SYSTEMT_REQ = 3;
    public static final int RESTART_SYSTEMT_RSP = RESTART_SYSTEMT_REQ + 0x0001;

    //现场抓取日志
    public static final int TERMINAL_LOG_REQ = 5;
    public static final int TERMINAL_LOG_RSP = TERMINAL_LOG_REQ + 0x0001;

    //配置信息同步
    public static final int CONFIG_INFO_REQ = 7;
    public static final int CONFIG_INFO_RSP = CONFIG_INFO_REQ + 0x0001;

    //一键救援上传视频
    public static final int UPLOAD_RESCUE_VIDEO_REQ = 9;
    public static final int UPLOAD_RESCUE_VIDEO_RSP = UPLOAD_RESCUE_VIDEO_REQ + 0x0001;



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing to write because the class carries only static constants, and the Parcel constructor
     * must stay empty to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public CommonTransferCmds(){

    }


    public CommonTransferCmds(Parcel in) {
    }

    public static final Creator<CommonTransferCmds> CREATOR = new Creator<CommonTransferCmds>() {
        @Override
        public CommonTransferCmds createFromParcel(Parcel source) {
            return new CommonTransferCmds(source);
        }

        @Override
        public CommonTransferCmds[] newArray(int size) {
            return new CommonTransferCmds[size];
        }
    };
}
