/*
 * Parses the inbound answer to an upload-complete notice, reading only its session id from the
 * body.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

/**
 * 0x9B answer to 0x9A: the session id.
 */
public class ProcedureFileUploadCompleteRsp extends AbstractRspPackage {

    private LongPdu sessionID;

    public ProcedureFileUploadCompleteRsp(byte[] data) {
        super(data);
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        // The field is null until this runs, so calling toString before parsing shows null for the
        // id.
        sessionID = new LongPdu(index, data);
        index += sessionID.getLength();
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProcedureFileUploadCompleteRsp [errorCode=" + errorCode + ", sessionID=" + sessionID + "]";
    }
}
