/*
 * Outgoing file list answer of type 0x91: the caller sets the request seq and the paths, and
 * constructBody writes the seq, a count taken from the list, then each path entry, after the error
 * code that AbstractRspPackage writes.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.FileNamePdu;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x91 answer to 0x90: the request seq, file count (IntPdu), file paths.
 */
public class FileListRsp extends AbstractRspPackage {

    /**
     * A ShortPdu, unlike the LongPdu seq of the command frames.
     */
    private ShortPdu seq = new ShortPdu();
    private List<FileNamePdu> fileList = new ArrayList<>();

    public FileListRsp() {
        header.setMsgType(0x91);
    }

    public void setSeq(short seq) {
        this.seq = new ShortPdu(seq);
    }

    public void setFileList(List<FileNamePdu> fileList) {
        this.fileList = fileList;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, seq.getBytes(), index);
        index += seq.getLength();
        // The count comes from the list size at build time, so it matches the paths written after
        // it.
        IntPdu count = new IntPdu(fileList.size());
        ByteUtils.writeBytes(data, count.getBytes(), index);
        index += count.getLength();
        for (FileNamePdu fileName : fileList) {
            ByteUtils.writeBytes(data, fileName.getBytes(), index);
            index += fileName.getLength();
        }
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // A blank IntPdu gives the width of the count field; with two paths, the total is this
        // fixed part plus both path lengths.
        int length = 7 + errorCode.getLength() + seq.getLength() + new IntPdu().getLength();
        for (FileNamePdu fileName : fileList) {
            length += fileName.getLength();
        }
        return length;
    }

    @Override
    public String toString() {
        return "FileListRsp [seq=" + seq + ", fileList=" + fileList + "]";
    }
}
