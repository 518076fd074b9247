/*
 * Builds the outbound answer to a device command, echoing the request's sequence number, device
 * code and type, then a length-prefixed block of answer bytes. The answer length and the answer
 * bytes are set separately, and both constructBody and getMsgLength rely on the stated length.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

/**
 * 0x52 answer to 0x51: the request seq, device code and type, answer length (IntPdu), answer.
 */
public class TdCmdTransferRsp extends AbstractRspPackage {

    private LongPdu msgSeq = new LongPdu();
    private ShortPdu tdCode = new ShortPdu();
    private ShortPdu tdType = new ShortPdu();
    private IntPdu cmdRspDataLength = new IntPdu();
    /**
     * Starts as an empty array, which fits an answer that carries no data.
     */
    private byte[] cmdRspData = new byte[0];

    public TdCmdTransferRsp() {
        header.setMsgType(0x52);
    }

    public void setMsgSeq(LongPdu msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setTdCode(ShortPdu tdCode) {
        this.tdCode = tdCode;
    }

    public void setTdType(ShortPdu tdType) {
        this.tdType = tdType;
    }

    /**
     * Must equal the length of the array passed to setCmdRspData: the prefix, the index advance
     * and the frame size all use this value, while the bytes written come from the array.
     */
    public void setCmdRspDataLength(int cmdRspDataLength) {
        this.cmdRspDataLength = new IntPdu(cmdRspDataLength);
    }

    public void setCmdRspData(byte[] cmdRspData) {
        this.cmdRspData = cmdRspData;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, msgSeq.getBytes(), index);
        index += msgSeq.getLength();
        ByteUtils.writeBytes(data, tdCode.getBytes(), index);
        index += tdCode.getLength();
        ByteUtils.writeBytes(data, tdType.getBytes(), index);
        index += tdType.getLength();
        ByteUtils.writeBytes(data, cmdRspDataLength.getBytes(), index);
        index += cmdRspDataLength.getLength();
        ByteUtils.writeBytes(data, cmdRspData, index);
        // Moves the index by the stated length, not by the array length; with a stated length of 6
        // and a 6-byte array, the two agree.
        index += cmdRspDataLength.getValue();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 7 + errorCode.getLength() + msgSeq.getLength() + tdCode.getLength() + tdType.getLength()
                + cmdRspDataLength.getLength() + cmdRspDataLength.getValue();
    }

    @Override
    public String toString() {
        return "TdCmdTransferRsp [msgSeq=" + msgSeq + ", tdCode=" + tdCode + ", tdType=" + tdType + ", data=" + ByteUtils.bytesToHexString(cmdRspData) + "]";
    }
}
