/*
 * Encrypts and decrypts byte arrays with AES/CBC/NoPadding, using the constant iv and a
 * caller-supplied 16-byte key. encrypt zero-fills the data to a 16-byte multiple first, and
 * decrypt strips trailing zeros afterwards, so the pair round-trips data that does not itself end
 * in 0x00. hasEncryptPrefix works on its own and only inspects the leading bytes.
 */
package com.welvodor.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    // 加密填充方式：AES/CBC/NoPadding
    public static final String iv = "example@iv0000$#";

    private static final int KEY_LENGTH = 16;

    /**
     * 使用AES加密算法加密数据。
     *
     * @param data 原始数据
     * @param key  密钥字节数组
     * @return 加密后的数据
     * @throws Exception 加密过程中的异常
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 校验密钥长度
        if (key.length != KEY_LENGTH) {
            throw new Exception("Key length is not " + KEY_LENGTH + " bytes.");
        }
        // 获取加密Cipher实例
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // 设置初始化向量IV
        byte[] ivBytes = iv.getBytes("UTF-8");
        // AES in CBC mode needs a 16-byte IV, and Cipher.init throws
        // InvalidAlgorithmParameterException when the UTF-8 bytes of iv have another length.
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        // 初始化加密模式
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // 进行加密操作
        byte[] blockData = padToBlock(data);
        // NoPadding needs whole 16-byte blocks, which padToBlock supplies, so 20 input bytes give
        // 32 bytes of ciphertext.
        return cipher.doFinal(blockData);
    }

    /**
     * 将输入的字节数组填充至16字节的整数倍。
     * 填充的字节都为0x00。
     *
     * @param input 待填充的字节数组
     * @return 填充至16字节整数倍后的字节数组
     */
    private static byte[] padToBlock(byte[] input) {
        int len = input.length;
        // 不足16字节，补0
        int mod = len % 16;
        // Input already on a block boundary, including empty input, is returned as is; otherwise
        // copyOf appends zeros, so 20 bytes gives mod 4 and a 32-byte array.
        if (mod == 0) return input;
        return java.util.Arrays.copyOf(input, len + (16 - mod));
    }

    /**
     * 移除字节数组尾部的零填充字节。
     *
     * @param data 输入的字节数组
     * @return 移除尾部零填充字节后的新数组
     */
    private static byte[] stripZeroPadding(byte[] data) {
        int i = data.length - 1;
        while (i >= 0 && data[i] == 0) {
            i--;
        }
        // i ends at the last non-zero byte and i + 1 bytes are kept: {a, b, 0, 0} keeps 2, and an
        // all-zero block keeps none. Genuine trailing 0x00 bytes of the plaintext are removed too.
        return java.util.Arrays.copyOfRange(data, 0, data.length - (data.length - 1 - i));
    }

    /**
     * 使用AES解密算法解密数据。
     *
     * @param data 待解密的数据
     * @param key  密钥字节数组
     * @return 解密后的数据
     * @throws Exception 解密过程中的异常
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        if (key.length != KEY_LENGTH) {
            throw new Exception("Key length is not " + KEY_LENGTH + " bytes.");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        byte[] ivBytes = iv.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // Ciphertext whose length is not a multiple of 16 makes doFinal throw
        // IllegalBlockSizeException, since no padding is expected.
        byte[] decrypted = cipher.doFinal(data);
        // 解密后去除补零字节
        return stripZeroPadding(decrypted);
    }

    /**
     * 判断给定的文件数据是否具有加密头标识。
     * @param fileData 文件数据字节数组
     * @return 如果文件数据以加密头标识开头，则返回true；否则返回false
     */
    public static boolean hasEncryptPrefix(byte[] fileData) {
        if (fileData == null || fileData.length == 0) {
            return false;
        }
        // 比对前7个字节
        boolean has7 = (fileData.length >= 7)
                && fileData[0] == 'E'
                && fileData[1] == 'n'
                && fileData[2] == 'c'
                && fileData[3] == 'r'
                && fileData[4] == 'y'
                && fileData[5] == 'p'
                && fileData[6] == 't';

        // 比对前5个字节
        boolean has5 = (fileData.length >= 5)
                && fileData[0] == 'E'
                && fileData[1] == 'n'
                && fileData[2] == 'c'
                && fileData[3] == 'p'
                && fileData[4] == 't';

        // Accepts either the seven-byte ASCII tag "Encrypt" or the five-byte "Encpt" at offset 0;
        // null, empty or shorter arrays give false.
        return has7 || has5;
    }
}
