/*
 * Outgoing real-time data heartbeat whose body is the security code in a 16-wide text field; the
 * constructor fixes type 0x76.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 0x76 real-time data heartbeat: the security code (16).
 */
public class DataConnHeartBeatReq extends AbstractReqPackage {

    private StringPdu securityCode = new StringPdu(16, "");

    public DataConnHeartBeatReq() {
        header.setMsgType(0x76);
    }

    public void setSecurityCode(String securityCode) {
        // Wrapped at width 16, the same width as the default empty code, so the frame size does
        // not depend on which one is used.
        this.securityCode = new StringPdu(16, securityCode);
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, securityCode.getBytes(), index);
        index += securityCode.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + securityCode.getLength();
    }
}
