/*
 * Parses an inbound stop request whose body is just the security code, read at width 16.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.StringPdu;

/**
 * 0x66 stop real-time data: the security code (16) of the data connection.
 */
public class StopTdDataReq extends AbstractReqPackage {

    /**
     * Null until parseBody runs.
     */
    private StringPdu securityCode;

    public StopTdDataReq(byte[] data) {
        super(data);
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        securityCode = new StringPdu(16, index, data);
        index += securityCode.getLength();
    }

    @Override
    public int getMsgLength() {
        return 0;
    }
}
