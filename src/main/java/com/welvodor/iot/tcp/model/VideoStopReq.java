/*
 * Wraps an inbound stop-video request with no body; both body methods are empty and no length is
 * reported.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x73 stop video, header only.
 */
public class VideoStopReq extends AbstractReqPackage {

    public VideoStopReq(byte[] data) {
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
