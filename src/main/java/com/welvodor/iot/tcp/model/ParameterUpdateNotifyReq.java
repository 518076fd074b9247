/*
 * Parses an inbound parameter update: the sequence number, then the parameter list, which
 * ParameterReportReq.readParameters decodes into an insertion-ordered map.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 0x31 parameter update from the platform: seq, then a parameter list (see ParameterReportReq).
 */
public class ParameterUpdateNotifyReq extends AbstractReqPackage {

    private LongPdu seq = new LongPdu();
    private Map<String, String> parameters = new LinkedHashMap<>();

    public ParameterUpdateNotifyReq(byte[] data) {
        super(data);
    }

    public LongPdu getSeq() {
        return seq;
    }

    /**
     * Returns the live map that parseBody filled, not a copy.
     */
    public Map<String, String> getParametersToStr() {
        return parameters;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        seq = new LongPdu(index, data);
        index += seq.getLength();
        // readParameters returns the index just past the last entry, so any later read would
        // continue from there.
        index = ParameterReportReq.readParameters(parameters, data, index);
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "ParameterUpdateNotifyReq [seq=" + seq + ", parameters=" + parameters + "]";
    }
}
