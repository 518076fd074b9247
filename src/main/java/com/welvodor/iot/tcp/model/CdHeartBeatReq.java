/*
 * Outgoing heartbeat with no body: the constructor fixes type 0x12, and getMsgLength returns the
 * fixed 7 that construct allocates.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x12 heartbeat, header only.
 */
public class CdHeartBeatReq extends AbstractReqPackage {

    public CdHeartBeatReq() {
        header.setMsgType(0x12);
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
