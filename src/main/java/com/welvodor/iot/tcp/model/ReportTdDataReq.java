/*
 * Builds an outbound real-time data report: a security code of width 16, the device serial, a
 * count, then each tag value's own bytes in list order. constructBody and getMsgLength walk the
 * same fields, so adding a field means changing both.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;
import com.welvodor.iot.tcp.model.meta.TdTagValue;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x6A real-time data report on the data connection: security code (16), device serial, count,
 * tag values.
 */
public class ReportTdDataReq extends AbstractReqPackage {

    private StringPdu securityCode = new StringPdu(16, "");
    private ShortPdu tdSerial = new ShortPdu();
    private List<TdTagValue> tdDataTagValues = new ArrayList<>();

    public ReportTdDataReq() {
        header.setMsgType(0x6A);
    }

    public void setSecurityCode(String securityCode) {
        // Each setter replaces the PDU instead of changing it, and the code is always stored at
        // width 16.
        this.securityCode = new StringPdu(16, securityCode);
    }

    public void setTdSerial(short tdSerial) {
        this.tdSerial = new ShortPdu(tdSerial);
    }

    public void setTdDataTagValues(List<TdTagValue> tdDataTagValues) {
        this.tdDataTagValues = tdDataTagValues;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, securityCode.getBytes(), index);
        index += securityCode.getLength();
        ByteUtils.writeBytes(data, tdSerial.getBytes(), index);
        index += tdSerial.getLength();
        // The count is written before the values and taken from the list size at build time, so
        // the list must not change between sizing and building.
        ShortPdu count = new ShortPdu((short) tdDataTagValues.size());
        ByteUtils.writeBytes(data, count.getBytes(), index);
        index += count.getLength();
        for (TdTagValue value : tdDataTagValues) {
            ByteUtils.writeBytes(data, value.getBytes(), index);
            index += value.getLength();
        }
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // The 1 stands for the count field written in constructBody; a list of two values of 5
        // bytes each then adds 10 more.
        int length = 7 + securityCode.getLength() + tdSerial.getLength() + 1;
        for (TdTagValue value : tdDataTagValues) {
            length += value.getLength();
        }
        return length;
    }

    @Override
    public String toString() {
        return "ReportTdDataReq [tdSerial=" + tdSerial + ", values=" + tdDataTagValues + "]";
    }
}
