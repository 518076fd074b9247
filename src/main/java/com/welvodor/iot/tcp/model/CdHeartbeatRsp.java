/*
 * Received heartbeat answer; AbstractRspPackage reads its error code in parseHead, so parseBody
 * has nothing left and getMsgLength adds only that code's length to 7.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

/**
 * 0x13 heartbeat answer, error code only.
 */
public class CdHeartbeatRsp extends AbstractRspPackage {

    public CdHeartbeatRsp(byte[] data) {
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
