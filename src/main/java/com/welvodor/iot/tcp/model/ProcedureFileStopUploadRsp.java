/*
 * Builds the outbound answer to a stop request and echoes its session id; the length adds the
 * inherited errorCode to the header and the id.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

import app.util.core.ByteUtils;

/**
 * 0x97 answer to 0x96: the session id of the request.
 */
public class ProcedureFileStopUploadRsp extends AbstractRspPackage {

    /**
     * Starts as a LongPdu built with no arguments, so sizing and building work without
     * setSessionID.
     */
    private LongPdu sessionID = new LongPdu();

    public ProcedureFileStopUploadRsp() {
        header.setMsgType(0x97);
    }

    public void setSessionID(LongPdu sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public void constructBody(byte[] data) {
        // getMsgLength must stay in step with what is written here, and both use
        // sessionID.getLength().
        ByteUtils.writeBytes(data, sessionID.getBytes(), index);
        index += sessionID.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + errorCode.getLength() + sessionID.getLength();
    }

    @Override
    public String toString() {
        return "ProcedureFileStopUploadRsp [errorCode=" + errorCode + ", sessionID=" + sessionID + "]";
    }
}
