/*
 * Header-only stop-audio frame made from received bytes; parseBody and constructBody do nothing
 * because the type alone is the message.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x84 stop audio, header only.
 */
public class AudioStopReq extends AbstractReqPackage {

    public AudioStopReq(byte[] data) {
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
