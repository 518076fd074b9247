/*
 * Builds the outbound answer to a parameter update: the request's sequence number followed by a
 * result for each parameter, written with the same list helper as the report.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

import app.util.core.ByteUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 0x32 answer to 0x31: the request seq, then a result per parameter (see ParameterReportReq).
 */
public class ParameterUpdateNotifyRsp extends AbstractRspPackage {

    private LongPdu seq = new LongPdu();
    private Map<String, String> parameters = new LinkedHashMap<>();

    public ParameterUpdateNotifyRsp() {
        header.setMsgType(0x32);
    }

    public void setSeq(long seq) {
        this.seq = new LongPdu(seq);
    }

    public void setStrToParameters(Map<String, String> parameters) {
        // The map is kept by reference, so changes made to it before the frame is built end up in
        // the frame.
        this.parameters = parameters;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, seq.getBytes(), index);
        index += seq.getLength();
        index = ParameterReportReq.writeParameters(parameters, data, index);
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // Counts the inherited errorCode besides seq and the list; constructBody itself writes
        // only seq and the list.
        return 7 + errorCode.getLength() + seq.getLength() + ParameterReportReq.parametersLength(parameters);
    }

    @Override
    public String toString() {
        return "ParameterUpdateNotifyRsp [seq=" + seq + ", errorCode=" + errorCode + ", parameters=" + parameters + "]";
    }
}
