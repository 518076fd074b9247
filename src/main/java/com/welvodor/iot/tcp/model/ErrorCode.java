/*
 * Each constant pairs a numeric status code, stored as a short, with a short English text; callers
 * read them through getCode and getValue.
 */
package com.welvodor.iot.tcp.model;

public enum ErrorCode {
    /**
     * 没有错误
     */
    OK(0, "OK"),

    /**
     * 没有该设备
     */
    EQUIPMENT_NO(1, " equipment no"),

    /**
     * 设备重定向
     */
    EQUIPMENT_REDIRECTION(2, " equipment redirection"),

    /**
     * equipment id相同
     */
    SAME_EQUIPMENT_ID(3, " same equipment id"),

    /**
     * MD5无效
     */
    INVAILD_MD5(4, "invaild md5"),

    /**
     * 网络错误
     */
    NETWORK_ERROR(9, "network error"),

    /**
     * 设备登录错误
     */
    SIMULATE_LOGIN_ERROR(10, "simulate login_error"),

    /**
     * 设备已重启
     */
    RESTART_EQUIPMENT(11, "restart equipment"),

    /**
     * 设备离线
     */
    EQUIPMENT_OFFLINE(20, "equipment offline");

    private short code;
    private String value;

    /**
     * The Integer is turned into text and back into a short, so a code above 32767 or below -32768
     * would throw NumberFormatException while the enum loads; every listed code fits.
     */
    ErrorCode(Integer code, String value) {
        this.code = Short.parseShort(code.toString());
        this.value = value;
    }

    public short getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
