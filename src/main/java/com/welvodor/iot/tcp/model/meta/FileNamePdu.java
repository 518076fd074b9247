/*
 * Encodes a file path for the wire as a two-byte prefix holding the UTF-8 byte count, followed by
 * the text itself.
 */
package com.welvodor.iot.tcp.model.meta;

import app.util.core.ByteUtils;

/**
 * A file path: its UTF-8 length (IntPdu), then the text.
 */
public class FileNamePdu {

    private StringPdu fileName;

    public FileNamePdu(String fileName) {
        this.fileName = new StringPdu(fileName);
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        IntPdu length = new IntPdu(fileName.getLength());
        ByteUtils.writeBytes(bytes, length.getBytes(), 0);
        // The text starts right after the prefix; e.g. "a/b.txt" gives 9 bytes, with the prefix
        // holding 7.
        ByteUtils.writeBytes(bytes, fileName.getBytes(), length.getLength());
        return bytes;
    }

    public int getLength() {
        return new IntPdu().getLength() + fileName.getLength();
    }

    @Override
    public String toString() {
        return fileName.getValue();
    }
}
