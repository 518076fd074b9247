/*
 * Builds an outbound parameter report and holds the static helpers that size, write and read the
 * parameter list shared with the update request and its answer. parametersLength, writeParameters
 * and readParameters must agree on one layout: a two-byte count, then for each entry a two-byte
 * number, a two-byte value length and the value bytes.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 0x30 parameter report. Parameter lists (here and in 0x31/0x32) are a count (IntPdu), then per
 * parameter its number (IntPdu), value length (IntPdu) and UTF-8 value.
 */
public class ParameterReportReq extends AbstractReqPackage {

    private Map<String, String> parameters = new LinkedHashMap<>();

    public ParameterReportReq() {
        header.setMsgType(0x30);
    }

    public void setStrToParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * Starts at 2 for the count and adds 4 per entry for the number and length fields, plus the
     * encoded value; one entry whose value encodes to 3 bytes gives 2 + 4 + 3 = 9, and an empty
     * map gives 2.
     */
    static int parametersLength(Map<String, String> parameters) {
        int length = 2;
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            length += 4 + new StringPdu(entry.getValue()).getLength();
        }
        return length;
    }

    static int writeParameters(Map<String, String> parameters, byte[] data, int index) {
        ByteUtils.writeBytes(data, new IntPdu(parameters.size()).getBytes(), index);
        index += 2;
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            StringPdu value = new StringPdu(entry.getValue());
            // Keys must be decimal integers; any other key makes Integer.parseInt throw
            // NumberFormatException partway through filling the buffer.
            ByteUtils.writeBytes(data, new IntPdu(Integer.parseInt(entry.getKey())).getBytes(), index);
            ByteUtils.writeBytes(data, new IntPdu(value.getLength()).getBytes(), index + 2);
            ByteUtils.writeBytes(data, value.getBytes(), index + 4);
            index += 4 + value.getLength();
        }
        return index;
    }

    static int readParameters(Map<String, String> parameters, byte[] data, int index) {
        int count = new IntPdu(index, data).getValue();
        index += 2;
        for (int i = 0; i < count; i++) {
            int code = new IntPdu(index, data).getValue();
            StringPdu value = new StringPdu(new IntPdu(index + 2, data).getValue(), index + 4, data);
            // Codes come back as decimal strings, and a repeated code keeps only its last value in
            // the map.
            parameters.put(String.valueOf(code), value.getValue());
            index += 4 + value.getLength();
        }
        return index;
    }

    @Override
    public void constructBody(byte[] data) {
        index = writeParameters(parameters, data, index);
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + parametersLength(parameters);
    }

    @Override
    public String toString() {
        return "ParameterReportReq " + parameters;
    }
}
