/*
 * Outgoing login frame of type 0x10: constructBody writes the registration code, the security code
 * and the password in that order, and getMsgLength adds the three field lengths to 7.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 0x10 login: registration code (28 bytes), security code (6 digits), password (16 bytes).
 */
public class DeviceLoginReq extends AbstractReqPackage {

    private StringPdu deviceRegCode = new StringPdu();
    private StringPdu securityCode = new StringPdu();
    private StringPdu encryPassword = new StringPdu();

    public DeviceLoginReq() {
        header.setMsgType(0x10);
    }

    public void setDeviceRegCode(String deviceRegCode) {
        // Only the registration code is wrapped here, at width 28; the security code and password
        // arrive as prepared PDUs whose widths the caller sets.
        this.deviceRegCode = new StringPdu(28, deviceRegCode);
    }

    public void setSecurityCode(StringPdu securityCode) {
        this.securityCode = securityCode;
    }

    public void setEncryPassword(StringPdu encryPassword) {
        this.encryPassword = encryPassword;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, deviceRegCode.getBytes(), index);
        index += deviceRegCode.getLength();
        ByteUtils.writeBytes(data, securityCode.getBytes(), index);
        index += securityCode.getLength();
        ByteUtils.writeBytes(data, encryPassword.getBytes(), index);
        index += encryPassword.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + deviceRegCode.getLength() + securityCode.getLength() + encryPassword.getLength();
    }

    @Override
    public String toString() {
        // Leaves out the security code and the password, printing only the registration code.
        return "DeviceLoginReq [deviceRegCode=" + deviceRegCode + "]";
    }
}
