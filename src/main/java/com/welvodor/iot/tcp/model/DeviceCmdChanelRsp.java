/*
 * Outgoing command result: the caller sets the seq and the result text, and constructBody writes
 * the seq, the text length and the text, after the error code that AbstractRspPackage writes
 * first.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 0x41 command result: the request seq, result length (IntPdu), result text.
 */
public class DeviceCmdChanelRsp extends AbstractRspPackage {

    private LongPdu seq = new LongPdu();
    private StringPdu value = new StringPdu();

    public DeviceCmdChanelRsp() {
        header.setMsgType(0x41);
    }

    public LongPdu getSeq() {
        return seq;
    }

    /**
     * Pass the seq of the command being answered, for example from DeviceCmdChanelReq.getSeq, so
     * the answer carries the same seq as the command.
     */
    public void setSeq(LongPdu seq) {
        this.seq = seq;
    }

    public void setValue(String value) {
        this.value = new StringPdu(value);
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, seq.getBytes(), index);
        index += seq.getLength();
        // The length field is computed from the text's own length, so it matches the bytes written
        // next; getMsgLength uses a blank IntPdu only for the width of that field.
        IntPdu length = new IntPdu(value.getLength());
        ByteUtils.writeBytes(data, length.getBytes(), index);
        index += length.getLength();
        ByteUtils.writeBytes(data, value.getBytes(), index);
        index += value.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + errorCode.getLength() + seq.getLength() + new IntPdu().getLength() + value.getLength();
    }

    @Override
    public String toString() {
        return "DeviceCmdChanelRsp [seq=" + seq + ", errorCode=" + errorCode + ", value=" + value + "]";
    }
}
