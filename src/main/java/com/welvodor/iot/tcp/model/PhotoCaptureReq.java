/*
 * Wraps an inbound snapshot request that has no body, so both body methods do nothing and no
 * length is given.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x78 camera snapshot, header only.
 */
public class PhotoCaptureReq extends AbstractReqPackage {

    public PhotoCaptureReq(byte[] data) {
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
        return 0;
    }
}
