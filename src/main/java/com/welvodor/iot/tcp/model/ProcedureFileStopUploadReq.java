/*
 * Parses an inbound request whose body is only the session id of the upload to stop.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

/**
 * 0x96 stop uploading procedure files: the session id.
 */
public class ProcedureFileStopUploadReq extends AbstractReqPackage {

    private LongPdu sessionID;

    public ProcedureFileStopUploadReq(byte[] data) {
        super(data);
    }

    /**
     * Null until parseBody has run, since the field starts unset.
     */
    public LongPdu getSessionID() {
        return sessionID;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        sessionID = new LongPdu(index, data);
        // Moves the index past the id by the PDU's own width.
        index += sessionID.getLength();
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProcedureFileStopUploadReq [sessionID=" + sessionID + "]";
    }
}
