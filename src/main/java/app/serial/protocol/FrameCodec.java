/*
 * Codes frame bodies for the serial link. escapeFrame replaces each 0x80, 0x81 and 0x1B with a
 * two-byte sequence starting with 0x1B, so 0x80 and 0x81 can serve purely as frame delimiters;
 * unescapeFrame reverses this in place. xorChecksum gives the 7-bit check byte that is appended
 * before escaping. crc16 computes a 16-bit CRC with polynomial 0x1021 and a zero start value.
 */
package app.serial.protocol;

import android.util.Log;

public class FrameCodec {
    /**
     * 解析数据。 要解析的字节数组
     *
     * @param nSrcLen 实际要解析的数据长度
     */
    public static byte[] unescapeFrame(byte[] buf, int nSrcLen) {
        int i, pos;
        int nNewLen;
        pos = 0;
        nNewLen = nSrcLen;

        try {
            for (i = 0; i < nNewLen; i++) {
                // 0x1B 0xE7 decodes to 0x80, 0x1B 0xE8 to 0x81 and 0x1B 0x00 to 0x1B. Each match
                // shifts the tail left by one and shortens nNewLen, and continue moves past the
                // decoded byte.
                if (buf[i] == 0x1B && buf[i + 1] == (byte) 0xE7) {
                    buf[i] = (byte) 0x80;
                    nNewLen--;
                    pos = i + 1;
                    for (; pos < nNewLen; pos++) {
                        buf[pos] = buf[pos + 1];
                    }
                    continue;
                }
                if (buf[i] == 0x1B && buf[i + 1] == (byte) 0xE8) {
                    buf[i] = (byte) 0x81;
                    nNewLen--;
                    pos = i + 1;
                    for (; pos < nNewLen; pos++) {
                        buf[pos] = buf[pos + 1];
                    }
                    continue;
                }
                if (buf[i] == 0x1B && buf[i + 1] == 0x00) {
                    buf[i] = (byte) 0x1B;
                    nNewLen--;
                    pos = i + 1;
                    for (; pos < nNewLen; pos++) {
                        buf[pos] = buf[pos + 1];
                    }
                    continue;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // If a check reads past the end of buf, decoding stops here and the length reached so
            // far is used for the result.
            Log.e("demoProtocolUtils", "AntiEscape 协议数据转换  出错 ");
        }

        byte[] bytes = new byte[nNewLen];
        for (int j = 0; j < nNewLen; j++) {
            bytes[j] = buf[j];
        }
        return bytes;
    }

    /**
     * 异或校验
     *
     * @param data 参数
     */
    public static byte xorChecksum(byte[] data) {
        byte xor = 0;
        for (byte datum : data) {
            xor ^= datum;
        }
        // Masking to 0x7F keeps the check byte between 0x00 and 0x7F, so it can never equal the
        // 0x80 or 0x81 delimiters.
        return (byte) (xor & 0x7F);
    }

    /**
     * CRC 校验
     */
    public static int crc16(byte[] buf, int nCount) {
        int crc16;
        short j;
        crc16 = 0;
        for (int i = 0; i < nCount; i++) {
            crc16 =
                    (crc16) ^ ((short) buf[i] << 8);
            for (j = 0; j < 8; j++) {
                if ((crc16 & 0x8000) == 0x8000) {
                    crc16 = (crc16 << 1) ^ 0x1021;
                } else {
                    crc16 = (crc16 << 1);
                }
            }
        }
        return (short) crc16;
    }

    /**
     * 重新转换数据帧内容,并且计算新的长度
     */
    public static byte[] escapeFrame(byte[] src) {
        int i, pos;
        int nNewLen;
        nNewLen = src.length;

        // Returns null for input over 1024 bytes, or for output that would grow past 1024 during
        // escaping; callers must handle null.
        if (nNewLen > 1024) {
            return null;
        }

        byte[] buf = new byte[1024];
        for (int j = 0; j < src.length; j++) {
            buf[j] = src[j];
        }

        i = 0;
        for (i = 0; i < nNewLen; i++) {
            if (buf[i] == (byte) 0x80) {
                buf[i] = 0x1B;
                nNewLen++;
                if (nNewLen > 1024) {
                    return null;
                }
                pos = nNewLen - 1;
                for (; pos > i; pos--) {

                    buf[pos] = buf[pos - 1];
                }

                // After the tail moves right by one, i steps onto the freed slot to write the
                // second byte, so that byte is never examined again. For example, {0x05, 0x80,
                // 0x1B} becomes {0x05, 0x1B, 0xE7, 0x1B, 0x00}.
                i++;
                buf[i] = (byte) 0xE7;
                continue;
            }

            if (buf[i] == 0x1B) {
                nNewLen++;
                if (nNewLen > 1024) {
                    return null;
                }

                pos = nNewLen - 1;
                for (; pos > i; pos--) {

                    buf[pos] = buf[pos - 1];
                }

                i++;
                buf[i] = 0x00;
                continue;
            }

            if (buf[i] == (byte) 0x81) {
                buf[i] = (byte) 0x1B;
                nNewLen++;
                if (nNewLen > 1024) {
                    return null;
                }
                pos = nNewLen - 1;
                for (; pos > i; pos--) {

                    buf[pos] = buf[pos - 1];
                }
                i++;
                buf[i] = (byte) 0xE8;
                continue;
            }

        }
        byte[] bytes = new byte[nNewLen];
        for (int j = 0; j < nNewLen; j++) {
            bytes[j] = buf[j];
        }
        return bytes;
    }
}
