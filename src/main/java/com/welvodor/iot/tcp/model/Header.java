package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;

import app.util.core.ByteUtils;

/**
 * The 7-byte head of every frame, big-endian: bytes 0-1 the frame length (these 2 bytes
 * included), bytes 2-3 the message type, bytes 4-6 reserved (zero). Types of 10000 and more mark
 * local results that never go on the wire.
 */
public class Header {

    public static final int LENGTH = 7;

    private byte[] data;
    private int msgType;

    public Header() {
    }

    public Header(byte[] data, int msgType) {
        this.data = data;
        setMsgType(msgType);
    }

    public static int getPacketLength(byte[] data) {
        return ByteUtils.bytesToInt16(data[0], data[1]);
    }

    public static int getCommandId(byte[] data) {
        return ByteUtils.bytesToInt16(data[2], data[3]);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
        if (data != null && data.length >= LENGTH) {
            ByteUtils.writeBytes(data, ByteUtils.intToBytesBE(msgType, 2), 2);
        }
    }

    /**
     * A header of the given type over another buffer.
     */
    public Header clone(int msgType, byte[] data) {
        return new Header(data, msgType);
    }

    /**
     * Writes length and type into the frame buffer.
     */
    void write() {
        ByteUtils.writeBytes(data, ByteUtils.intToBytesBE(data.length, 2), 0);
        setMsgType(msgType);
    }

    /**
     * Takes the type from the frame buffer after checking its length field.
     */
    void read() throws MessageParseException {
        if (data == null || data.length < LENGTH || getPacketLength(data) != data.length) {
            throw new MessageParseException("bad frame length: " + (data == null ? "null" : ByteUtils.bytesToHexSpaced(data)));
        }
        msgType = getCommandId(data);
    }

    @Override
    public String toString() {
        return "Header [length=" + (data == null ? 0 : data.length) + ", msgType=0x" + Integer.toHexString(msgType) + "]";
    }
}
