/*
 * Builds the outbound notice that a file was uploaded: the session id, a length-prefixed file name
 * and a file type, written in that order. constructBody and getMsgLength have to agree field by
 * field, or the frame size will not match the bytes written.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 0x9A file uploaded: session id, file name length (IntPdu) and name, file type.
 */
public class ProcedureFileUploadCompleteReq extends AbstractReqPackage {

    private LongPdu sessionID = new LongPdu();
    private StringPdu fileName = new StringPdu();
    private ShortPdu fileType = new ShortPdu();

    public ProcedureFileUploadCompleteReq() {
        header.setMsgType(0x9A);
    }

    public void setSessionID(LongPdu sessionID) {
        this.sessionID = sessionID;
    }

    public void setFileName(StringPdu fileName) {
        this.fileName = fileName;
    }

    public void setFileType(ShortPdu fileType) {
        this.fileType = fileType;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, sessionID.getBytes(), index);
        index += sessionID.getLength();
        // The prefix holds fileName.getLength(), the same count used below to move the index past
        // the name.
        IntPdu nameLength = new IntPdu(fileName.getLength());
        ByteUtils.writeBytes(data, nameLength.getBytes(), index);
        index += nameLength.getLength();
        ByteUtils.writeBytes(data, fileName.getBytes(), index);
        index += fileName.getLength();
        ByteUtils.writeBytes(data, fileType.getBytes(), index);
        index += fileType.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // new IntPdu() serves only to give the width of the name-length field, which must match
        // the width of the IntPdu written in constructBody.
        return 7 + sessionID.getLength() + new IntPdu().getLength() + fileName.getLength() + fileType.getLength();
    }

    @Override
    public String toString() {
        return "ProcedureFileUploadCompleteReq [sessionID=" + sessionID + ", fileName=" + fileName + ", fileType=" + fileType + "]";
    }
}
