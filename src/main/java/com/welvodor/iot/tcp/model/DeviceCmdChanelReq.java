/*
 * Received command line: parseBody reads the seq, then a length field, then exactly that many
 * bytes of command text, so the text's width comes from the frame itself.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

/**
 * 0x40 command line from the platform: seq, command length (IntPdu), command text.
 */
public class DeviceCmdChanelReq extends AbstractReqPackage {

    private LongPdu seq = new LongPdu();
    private StringPdu value = new StringPdu();

    public DeviceCmdChanelReq(byte[] data) {
        super(data);
    }

    public LongPdu getSeq() {
        return seq;
    }

    public StringPdu getValue() {
        return value;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        seq = new LongPdu(index, data);
        index += seq.getLength();
        // This value sizes the text read next; if that read runs past the array, parse reports a
        // MessageParseException.
        IntPdu length = new IntPdu(index, data);
        index += length.getLength();
        value = new StringPdu(length.getValue(), index, data);
        index += value.getLength();
    }

    @Override
    public int getMsgLength() {
        // Returns 0; this type is only made from received bytes.
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceCmdChanelReq [seq=" + seq + ", value=" + value + "]";
    }
}
