package com.welvodor.iot.tcp.model;

/**
 * The device's identity on the platform: registration code and serial number. The serial number
 * is the secret the login password is made from.
 */
public class DeviceInfo {

    private String regCode;
    private String sn;

    public DeviceInfo(String regCode, String sn) {
        this.regCode = regCode;
        this.sn = sn;
    }

    public String getRegCode() {
        return regCode;
    }

    public String getEncryptSn() {
        return sn;
    }
}
