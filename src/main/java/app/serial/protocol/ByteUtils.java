/*
 * Bit and byte helpers for the serial protocol. They convert between bytes and hex text,
 * big-endian integers and per-bit arrays, and they extract bit fields. They also compute the 7-bit
 * XOR check byte and CRC-16 bytes, the latter by delegating to FrameCodec and NumberBytes. The
 * methods keep no state, and because the class is abstract they are reached through a subclass
 * instance.
 */
package app.serial.protocol;

import app.device2.NumberBytes;

/**
 * 字节运算工具类
 */

public abstract class ByteUtils {
    /**
     * Indexed by a nibble value from 0 to 15 to give that nibble's uppercase hex digit.
     */
    private static String hexStr = "0123456789ABCDEF";

    /**
     * 二进制数组转十六进制字符串
     *
     * @param bytesArray 二进制数组
     */
    public String bin2HexStr(byte[] bytesArray) {
        String result = "";
        String hex;
        for (int i = 0; i < bytesArray.length; i++) {
            // High nibble first, so {0x1F, 0xA0} becomes "1FA0"; an empty array gives an empty
            // string.
            hex = String.valueOf(hexStr.charAt((bytesArray[i] & 0xF0) >> 4));
            hex += hexStr.charAt(bytesArray[i] & 0x0F);
            result += hex;
        }
        return result;
    }

    public byte[] getCrc16Bytes(byte[] data, int keyConst) {
        // The second argument is passed to crc16 as the number of leading bytes to include.
        int result = FrameCodec.crc16(data, keyConst);
        return NumberBytes.intToBytes(result);
    }

    /**
     * 获取校验位
     *
     * @param data 源数组
     */
    public byte getCrcByte(byte[] data) {
        byte xor = 0;
        for (int i = 0; i < data.length; i++) {
            xor ^= data[i];
        }
        // Same 7-bit XOR as FrameCodec.xorChecksum: {0x01, 0x82} XORs to 0x83 and masks to 0x03.
        return (byte) (xor & 0x7F);
    }

    /**
     * short转byte
     */
    public byte[] getShortBytes(short value) {
        return NumberBytes.shortToBytes(value);
    }

    /**
     * int转byte[]
     */
    public byte[] intToByteArray(int res) {
        byte[] targets = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = (targets.length - 1 - i) * 8;
            // Big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
            targets[i] = (byte) ((res >>> offset) & 0xFF);
        }
        return targets;
    }

    /**
     * 把一个8位数组转化为byte
     */
    public byte parseArrayToByte(byte[] source) {
        // source[0] ends up as the lowest bit, so {1,0,1,0,0,0,0,0} yields 0x05. Only each
        // element's low bit counts, and any entries past the eighth are shifted out of the byte.
        byte rs = 0;
        // 从数组的最后一位开始向第一位 转化，并进行或操作得到最后的结果
        for (int i = source.length - 1; i >= 0; i--) {
            // 如果对应为是1，进行 & 操作后肯定是1
            rs = (byte) (rs | (source[i] & 1));
            // 如果不是最后一位，向前移动一位，如果是最后一位，直接返回rs
            if (i > 0) {
                rs = (byte) (rs << 1);
            }
        }
        return rs;
    }

    /**
     * byte转8位数组
     */
    public byte[] parseByteToArray(byte sourceByte) {
        // 创建一个8位数组
        byte[] result = new byte[8];
        // 进行位操作
        for (int i = 0; i <= 7; i++) {
            // Stores bit i at index i, lowest bit first, which is the inverse of parseArrayToByte.
            // The arithmetic shift is harmless because only the low bit is read on each pass.
            result[i] = (byte) (sourceByte & 1);
            sourceByte >>= 1;
        }
        return result;
    }

    /**
     * 两个字节转int
     */
    public int parseBytesToInt(byte b1, byte b2) {
        // Unsigned and big-endian, so the result is never negative: (0xFF, 0x01) gives 65281.
        return (getUnsignByte(b1) << 8) | getUnsignByte(b2);
    }

    /**
     * 两个字节转short
     */
    public short parseBytesToShort(byte b1, byte b2) {
        return (short) ((getUnsignByte(b1) << 8) | getUnsignByte(b2));
    }

    /**
     * short转byte[]
     */
    public byte[] shortToByteArray(short res) {
        // 一个short占两字节
        byte[] targets = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((res >>> offset) & 0xFF);
        }
        return targets;
    }

    /**
     * 截取byte中的若干位返回byte
     *
     * @param sourceByte 原始二进制
     * @param position   开始位置
     * @param length     截取位数
     */
    public byte spiltByteToArray(byte sourceByte, int position, int length) {
        // 创建一个8位数组
        byte[] result = new byte[8];
        byte rs = 0;
        // 进行位操作
        for (int i = 0; i <= 7; i++) {
            result[i] = (byte) (sourceByte & 1);
            sourceByte >>= 1;
        }
        // 从数组的最后一位开始向第一位 转化，并进行或操作得到最后的结果
        // 起始位置
        int start = position;
        // 结束位置
        int end = length + position - 1;
        // Takes bits position through position+length-1 and right-aligns them. For 0b10110100 with
        // position 2 and length 3, it reads bits 4, 3 and 2 as 1, 0, 1 and returns 5.
        // position+length must not exceed 8, and a length of 0 returns 0.
        for (int i = end; i >= start; i--) {
            // 如果对应为是1，进行 & 操作后肯定是1
            rs = (byte) (rs | (result[i] & 1));
            // 如果不是最后一位，向前移动一位，如果是最后一位，直接返回rs
            if (i != start) {
                rs = (byte) (rs << 1);
            }
        }
        return rs;
    }

    /**
     * 四个字节转int（高位在前，低位在后）
     */
    public int parseBytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return getUnsignByte(b1) << 24 | getUnsignByte(b2) << 16 | getUnsignByte(b3) << 8 | getUnsignByte(b4);
    }

    /**
     * int转CRC16字节
     */
    public byte[] getCrc16Bytes(int data) {
        return NumberBytes.intToBytes(data);
    }

    /**
     * 获取字节前4位
     */
    public int getByteRightShift(byte b) {
        // Returns the high nibble as 0 to 15; for example, 0xA5 gives 10.
        return (b & 0xf0) >> 4;
    }

    /**
     * 获取无符号Byte
     */
    public int getUnsignByte(byte b) {
        return b & 0xFF;
    }

    /**
     * 把两个8位的byte，组合一个byte
     */
    public byte parseBytesToByte(byte leftByte, byte rightByte, int left) {
        // left is the shift applied to the first byte: leftByte 0x3 with left 4 and rightByte 0x5
        // gives 0x35. Bits set in both bytes are simply OR-ed together.
        leftByte = (byte) (leftByte << left);
        rightByte = (byte) (leftByte | rightByte);
        return rightByte;
    }
}
