/*
 * Lists result codes: OK is 0 and each failure cause has its own code from 1 to 8, with no two
 * sharing a value.
 */
package com.welvodor.iot.tcp.model;

public class CommonTransferErrorCode {

    public static final int OK = 0;


    public static final int TERMINAL_LOG_TIME_ERROR = 1;   //1.时间段超出范围；

    public static final int TERMINAL_LOG_NO_ERROR = 2; //2.该时间段无日志；


    public static final int TERMINAL_LOG_UPLOAD_ERROR = 3; // 3.文件上传失败；

    public static final int SCREEN_SHORT_OPERATE_ERROR = 4; // 4.截屏操作失败；
    public static final int SCREEN_SHORT_UPLOAD_ERROR = 5; //5.截屏上传失败；


    public static final int RESTART_SYSTEM_ERROR = 6;  //6.设备当前无法重启；

    public static final int RESCUE_VIDEO_NO_ERROR = 7;  //7.该时间段无视频；
    public static final int UPLOAD_RESCUE_VIDEO_ERROR = 8;  //8.上传救援视频异常。

}
