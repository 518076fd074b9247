/*
 * Received answer to the 0x76 heartbeat; AbstractRspPackage.parseHead reads its error code, so the
 * body is empty and the length is 7 plus that code.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x77 real-time data heartbeat answer, error code only.
 */
public class DataConnHeartBeatRsp extends AbstractRspPackage {

    public DataConnHeartBeatRsp(byte[] data) {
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
        return 7 + errorCode.getLength();
    }
}
