/*
 * Decodes a test reply frame into a command byte, a declared length and that many payload bytes
 * taken from index 3 onward.
 */
package com.welvodor.iot.communication.parser.model;

import java.util.Arrays;

public class ReceiveModelTest extends BaseReceiveModel {
    public static final byte FIRST_FRAME = (byte) 0x16;
    public  int cmd; // 指令
    public  int length;// 数据长度
    public  byte[] data;// 数据

    @Override
    public byte getSendModelHeadFrame() {
        return 0x17;
    }

    @Override
    public void setBytes(byte [] bytes) {

        this.cmd = bytes[1];
        // The length is a signed byte, so values of 0x80 and above are negative and fail the check
        // below.
        this.length = bytes[2];
        // Copies only when the array holds 3 + length bytes; a length of 4 needs 7 bytes.
        // Otherwise data keeps its earlier value (null on a new object), while cmd and length are
        // still set.
        if (length >= 0 && bytes.length >= 3 + length) {
            this.data = new byte[length];
            System.arraycopy(bytes, 3, data, 0, length);
        }
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when data was never filled.
        return "ReceiveModelTest(cmd=" + this.getCmd() + ", length=" + this.getLength() + ", data=" + Arrays.toString(this.getData()) + ")";
    }
}
