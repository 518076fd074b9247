/*
 * Carries a file in three forms: split byte chunks, one joined byte array, and a recorded length.
 * The three fields are set independently, and nothing here keeps them consistent with each other.
 */
package com.welvodor.iot.model;

import java.util.Arrays;

/**
 * 文件拆分与合并信息类
 */
public class AssetFileModelInfo {
    private byte[][] spiltArrays;

    private byte[] totalBytes;

    private int totalLength;

    public byte[][] getSpiltArrays() {
        return spiltArrays;
    }

    public byte[] getTotalBytes() {
        return totalBytes;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setSpiltArrays(byte[][] spiltArrays) {
        this.spiltArrays = spiltArrays;
    }

    public void setTotalBytes(byte[] totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public String toString() {
        // Prints every byte of both arrays, so the string grows with the file's size.
        return "AssetFileModelInfo(spiltArrays=" + Arrays.deepToString(this.getSpiltArrays()) + ", totalBytes=" + Arrays.toString(this.getTotalBytes()) + ", totalLength=" + this.getTotalLength() + ")";
    }
}
