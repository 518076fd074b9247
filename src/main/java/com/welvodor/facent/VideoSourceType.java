package com.welvodor.facent;

/**
 * 视频源类型
 */
public enum VideoSourceType {
    //相机
    CAMERA,
    //屏幕录制
    SCREEN,
    //USB相机
    USB_CAMERA;

}
