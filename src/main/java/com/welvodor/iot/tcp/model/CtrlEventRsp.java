/*
 * Received acknowledgement of an event: after the error code that AbstractRspPackage reads,
 * parseBody reads the seq of the event being confirmed.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

/**
 * 0x62 event acknowledgement: the event seq it confirms.
 */
public class CtrlEventRsp extends AbstractRspPackage {

    private LongPdu eventSeq;

    public CtrlEventRsp(byte[] data) {
        super(data);
    }

    public LongPdu getEventSeq() {
        return eventSeq;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        eventSeq = new LongPdu(index, data);
        index += eventSeq.getLength();
    }

    @Override
    public int getMsgLength() {
        // Returns 0; this type is only built from received bytes.
        return 0;
    }

    @Override
    public String toString() {
        return "CtrlEventRsp [errorCode=" + errorCode + ", eventSeq=" + eventSeq + "]";
    }
}
