/*
 * Wraps a native decrypt routine from the BinFileDecoder library behind a lazily created single
 * instance, which exposes data, length and offset through getters.
 */
package com.welvodor.utils;

import android.util.Log;

/**
 * 用JNI方式来解密。
 */
public class BinFileDecoder {
    private static BinFileDecoder instance = null;
    private byte[] data;
    private int length;
    private int offset;

    static {
        try {
            Log.e("BinFileDecoder", "load lib start");
            System.loadLibrary("BinFileDecoder");
            Log.e("BinFileDecoder", "load lib end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BinFileDecoder() {}

    public static BinFileDecoder getInstance(){
        if(instance == null){
            instance = new BinFileDecoder();
        }
        return instance;
    }

    public byte[] getData(){
        return this.data;
    }

    public int getLength(){
        return this.length;
    }

    public int getOffset(){
        return this.offset;
    }

    public native int decrypt(byte[] data,int length);
}
