/*
 * Wraps an inbound run-status request with an empty body; its length is just the 7-byte header.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x33 run-status request from the platform, header only.
 */
public class RunStatusNotifyReq extends AbstractReqPackage {

    public RunStatusNotifyReq(byte[] data) {
        super(data);
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7;
    }
}
