/*
 * Parses an inbound command for a target device: the sequence number, the device code, the device
 * type, then a length-prefixed block of raw command bytes. The fields are read strictly in that
 * order from the inherited index, and the size of the command block comes from the length field
 * just before it.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

/**
 * 0x51 command for a target device: seq, device code, device type, command length (IntPdu),
 * command bytes.
 */
public class TdCmdTransferReq extends AbstractReqPackage {

    private LongPdu msgSeq;
    private ShortPdu tdCode;
    private ShortPdu tdType;
    private byte[] cmdData;

    public TdCmdTransferReq(byte[] data) {
        super(data);
    }

    public LongPdu getMsgSeq() {
        return msgSeq;
    }

    public ShortPdu getTdCode() {
        return tdCode;
    }

    public ShortPdu getTdType() {
        return tdType;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        msgSeq = new LongPdu(index, data);
        index += msgSeq.getLength();
        tdCode = new ShortPdu(index, data);
        index += tdCode.getLength();
        tdType = new ShortPdu(index, data);
        index += tdType.getLength();
        IntPdu cmdLength = new IntPdu(index, data);
        index += cmdLength.getLength();
        // The slice length is the parsed prefix value, so a prefix of 4 copies the next four
        // bytes; the index then moves on by the slice's actual length.
        cmdData = ByteUtils.slice(data, index, cmdLength.getValue());
        index += cmdData.length;
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "TdCmdTransferReq [msgSeq=" + msgSeq + ", tdCode=" + tdCode + ", tdType=" + tdType + ", cmd=" + ByteUtils.bytesToHexString(cmdData) + "]";
    }
}
