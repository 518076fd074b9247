/*
 * Converts between hex text, byte arrays, integers of 2, 4 and 8 bytes in either byte order, and
 * backslash-u Unicode escapes, and frames data with a CRC-16. crc16 is shared by
 * hexToBytesWithCrcLe, crc16Bytes, appendCrc16 and verifyCrc16, which all write or read the two
 * CRC bytes low byte first; hexToBytesWithCrc repeats the same loop inline. serialize and
 * deserialize are instance methods that wrap Java object serialization and return null on failure.
 */
package com.welvodor.utils;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexUtils {



    /**
     * Checks FP, FJ, FU, FR, FL, FH in that order and rewrites every occurrence of only the first
     * one found, so "FP1FH" becomes "D51FH". A null code throws NullPointerException.
     */
    public static String normalizeFaultCode(String faultCode) {
        if (faultCode.contains("FP")) {
            return faultCode.replace("FP", "D5");
        } else if (faultCode.contains("FJ")) {
            return faultCode.replace("FJ", "D4");
        } else if (faultCode.contains("FU")) {
            return faultCode.replace("FU", "D3");
        } else if (faultCode.contains("FR")) {
            return faultCode.replace("FR", "D2");
        } else if (faultCode.contains("FL")) {
            return faultCode.replace("FL", "D1");
        } else if (faultCode.contains("FH")) {
            return faultCode.replace("FH", "D0");
        } else {
            return faultCode;
        }
    }

    /**
     * 赋值浮点数
     *
     * @return 浮点值
     */
    public static double parseFloatOrDefault(String str) {
        double f;
        try {
            // Parses as a float and widens it, so "0.1" yields 0.10000000149011612. Malformed text
            // yields 1, while null throws an uncaught NullPointerException.
            f = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            f = 1;
        }
        return f;
    }
    /**
     * 赋值整数
     *
     * @return 整数值
     */
    public static int parseIntValue(String str) {
        // Decimal only, with no fallback: "12" gives 12, and "0C" throws NumberFormatException.
        return Integer.parseInt(str);
    }

    /**
     * 将字符串数据转换为ASCII码
     *
     * @return String 每个Byte之间空格分隔，如: [61 6C 6B]
     */
    public static String stringToHex(String str) {
        //根据默认编码获取字节数组
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder();
        //将字节数组中每个字节拆解成2位16进制整数
        for (byte aByte : bytes) {
            // Masking with 0xf0 before shifting keeps the index in 0..15 for negative bytes too.
            // "alk" yields "61 6C 6B" once trim drops the last space.
            sb.append(HEX[(aByte & 0xf0) >> 4]);
            sb.append(HEX[aByte & 0xf]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * <p>16进制表示的字符串转换为字符串</p>
     *
     * @param hexString 16进制表示的字符串
     * @return String 按UTF-8解码后的字符串
     */
    public static String hexToString(String hexString) {
        // hexString的长度对2取整，作为bytes的长度
        int len = hexString.length() / 2;
        // An odd-length input drops its last character because len rounds down; "414243" decodes
        // to "ABC".
        byte[] bytes = new byte[len];
        byte high;//字节高四位
        byte low;//字节低四位

        for (int i = 0; i < len; i++) {
            //左移四位得到高位
            high = (byte) ((hexStr.indexOf(hexString.charAt(2 * i))) << 4);
            low = (byte) hexStr.indexOf(hexString.charAt(2 * i + 1));
            bytes[i] = (byte) (high | low);//高地位做或运算
        }
        String mimaname = null;
        try {
            mimaname = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mimaname = "";
        }
        return mimaname;
    }

    private static final String hexStr = "0123456789ABCDEF";

    public static int[] hexToIntArray(String hex) {
        // The regex removes all whitespace first, so "0A FF" becomes "0AFF" and yields [10, 255].
        // An odd trailing digit is dropped.
        hex = hex.replaceAll("\\s*", "");
        int[] val = new int[hex.length() / 2];//创建数组
        String hex1 = null;
        for (int i = 0; i < val.length; i++) {
            hex1 = hex.substring(i * 2, i * 2 + 1);
            hex1 = hex1 + hex.substring(i * 2 + 1, i * 2 + 2);
            val[i] = Integer.decode("0x" + hex1);
        }
        return val;
    }

    public static int hexToInt(String hexStr) {
        hexStr = hexStr.trim().toUpperCase();
        int strLen = hexStr.length();
        // More than eight digits cannot fit in an int, so such input returns 0.
        if (strLen > 8) {
            return 0;
        }
        int number = 0;
        for (int i = 0, k = strLen - i - 1; i < strLen; i++, k--) {
            // k is the digit's position from the right, so "1A" gives (1 << 4) + 10 = 26, and
            // "FFFFFFFF" wraps to -1 through int overflow.
            number += "0123456789ABCDEF".indexOf(hexStr.charAt(i)) << (4 * k);
        }
        return number;
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit accepts both letter cases, so "0aFF" gives {0x0A, (byte) 0xFF}. An
            // odd length makes charAt(i + 1) throw StringIndexOutOfBoundsException.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * unicode字符串
     *
     * @param str 待转换的字符串
     * @return String 转码后的字符串
     * @throws Exception
     */
    public static String toUnicodeEscape(String str) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // OR-ing with 0x10000 forces five hex digits, and substring(1) drops the leading 1 to
            // leave four zero-padded digits. 'A' (0x41) becomes "10041", then a backslash, 'u' and
            // "0041".
            String temp = Integer.toHexString(0x10000 | c).substring(1);
            if (c > 128) {
                sb.append("\\u" + temp);
            } else {
                sb.append("\\u" + temp); // 已补足4位
            }
        }
        return sb.toString();
    }

    /**
     * unicode 字符串转中文
     */
    public static String fromUnicodeEscape(String str) {
        // Each match is a backslash, 'u' and four hex digits, with group 2 holding the digits, so
        // digits 4E2D become the character U+4E2D.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);

        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            // The matcher keeps scanning the original input while str is rewritten; replace swaps
            // every copy of an escape at once, so a repeat found later changes nothing.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    public static String formatPrefixedHex(String paramStr) {
        // Keeps the first two characters and reads the rest, without any '-', as a decimal int
        // whose low byte is appended in hex. "AB-1-2" gives "AB" plus 12, which is "AB0C"; fewer
        // than two characters throw.
        String prefix = paramStr.substring(0, 2);
        String hex = paramStr.substring(2);
        // 移除分隔符
        int paramInt = parseIntValue(hex.replace("-", ""));
        return prefix + intsToHex(new int[]{paramInt});
    }

    public static byte[] hexToBytesWithCrcLe(String hex) {
        // Builds the same frame as hexToBytesWithCrc, but through the shared crc16 helper.
        byte[] bytes = hexToBytes(hex);
        int crc = crc16(bytes);
        byte[] crcArray = new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
        byte[] result = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(crcArray, 0, result, bytes.length, 2);
        return result;
    }

    public static byte[] hexToBytesWithCrc(String hex) {
        // 将16进制数组转成byte数组
        byte[] data = hexToBytes(hex);
        // 计算校验位（低位在前）ModBus
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) > 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        byte CRCbytes[] = new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
        // 将校验位合并到指令的16进制数组
        byte[] result = new byte[data.length + 2];
        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(CRCbytes, 0, result, data.length, 2);
        return result;
    }

    public static String bytesToHex(byte[] data) {
        // Null and empty input both give "". Each byte becomes two uppercase digits with no
        // separator, so {0x0A, (byte) 0xFF} gives "0AFF".
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder("");
        for (byte datum : data) {
            int v = datum & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            hex.append(hv).append("");
        }
        return hex.toString().toUpperCase().trim();
    }

    public static int[] bytesToShortArray(byte[] bs) {
        // Returns null, not an empty array, for null or fewer than two bytes. Pairs are read
        // big-endian and unsigned, so {0x12, 0x34} gives 4660, and an odd last byte is ignored.
        if (bs == null || bs.length < 2) {
            return null;
        }
        int[] shorts = new int[bs.length / 2];
        for (int i = 0; i < bs.length / 2; i++) {
            byte h = bs[i * 2];
            byte l = bs[i * 2 + 1];
            shorts[i] = ((h << 8) & 0xff00 | l & 255);
        }
        return shorts;
    }


    public static int[] getLastTwoBytes(byte[] bytes) {
        // 从后往前查找非零字节的位置
        int endIndex = bytes.length - 1;
        // Stops at index 0 even when every byte is zero, so an all-zero array reports [0, 0].
        while (endIndex > 0 && bytes[endIndex] == 0
        ) {
            endIndex--;
        }
        // 计算开始索引
        int startIndex = endIndex - 1;
        if (startIndex < 0) {
            startIndex = 0;
        }

        // 提取最后两个元素的值并转换为无符号整数
        int value1 = bytes[startIndex] & 0xFF;
        int value2 = bytes[startIndex + 1] & 0xFF;

        return new int[]{value1, value2};
    }

    /**
     * 去掉 byte[] 数组尾部末尾的零元素
     *
     * @param bytes 输入的 byte[] 数组
     * @return 返回一个不包含尾部零元素的新 byte[] 数组
     */
    public static byte[] trimTrailingZeros(byte[] bytes) {
        // 从数组末尾开始遍历，找到第一个非零元素的位置
        int validLength = bytes.length - 1;
        // Always keeps at least the first byte, so an all-zero array shrinks to {0} and {5, 0, 7,
        // 0, 0} becomes {5, 0, 7}. Empty input throws in the copy loop.
        while (validLength > 0 && bytes[validLength] == 0) {
            validLength--;
        }
        if (validLength < 0) {
            validLength = 0;
        }

        // 创建一个新的 byte[] 数组，只包含有效的元素（不包括尾部的零元素）
        byte[] trimmedData = new byte[validLength + 1];
        for (int i = 0; i <= validLength; i++) {
            trimmedData[i] = bytes[i];
        }

        return trimmedData;
    }

    public static int bytesToIntLe(byte[] bytes) {
        // Reads the first four bytes little-endian, so {0x78, 0x56, 0x34, 0x12} gives 0x12345678;
        // extra bytes are ignored.
        return (bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 24);
    }
    private static int crc16(byte[] bytes) {
        //计算校验位（低位在前）
        int crc = 0xFFFF;
        for (byte aByte : bytes) {
            crc ^= (aByte & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) > 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }
    public static boolean verifyCrc16(byte[] bytes) {
        if(bytes == null){
            return false;
        }
        if(bytes.length <= 2){
            return false;
        }

        // Also rejects frames whose content is two bytes or less once trailing zeros are trimmed,
        // such as {1, 2, 0, 0}. The CRC itself is still computed over the untrimmed array.
        if(trimTrailingZeros(bytes).length <= 2){
            return false;
        }
        byte[] data = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, data, 0, data.length);
        // Reads the stored CRC low byte first, the order appendCrc16 writes it in.
        int crc = ((bytes[bytes.length - 1] & 255) << 8) | (bytes[bytes.length - 2] & 255);
        return crc16(data) == crc;
    }
    public static int bytesToIntBe(byte[] bytes) {
        // Big-endian counterpart of bytesToIntLe: {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }
    public static byte[] crc16Bytes(byte[] bytes) {
        //计算校验位（低位在前）
        int crc = crc16(bytes);
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }

    public static long bytesToLongLe(byte[] byteArray) {
        long value = 0;
        // Walks from the last index down so that index 0 lands lowest: {0x01, 0x02} gives 513.
        // Beyond eight bytes the highest-index ones shift out, and empty input gives 0.
        for (int i = byteArray.length - 1; i >= 0; i--) {
            value = (value << 8) | (byteArray[i] & 0xFF);
        }
        return value;
    }

    public static byte[] appendCrc16(byte[] bytes) {
        byte[] crc = crc16Bytes(bytes);
        byte[] result = new byte[bytes.length + crc.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(crc, 0, result, bytes.length, crc.length);
        return result;
    }

    public static byte[] intArrayToBytes(int[] ints) {
        int offset = 0;
        int bytesLength;
        int next = 0;
        byte[] bytes = new byte[ints.length << 2];
        // Writes each int as four little-endian bytes, so [0x12345678] gives {0x78, 0x56, 0x34,
        // 0x12}.
        for (bytesLength = ints.length; offset < bytesLength; offset++) {
            int value = ints[offset];
            bytes[next++] = (byte) (value & 255);
            bytes[next++] = (byte) ((value >>> 8) & 255);
            bytes[next++] = (byte) ((value >>> 16) & 255);
            bytes[next++] = (byte) ((value >>> 24) & 255);
        }
        return bytes;
    }
    public static List<Byte> toByteList(byte[] bytes){
        // Empty input returns the immutable Collections.emptyList(), while other input returns a
        // mutable ArrayList.
        if (bytes.length == 0) {
            return Collections.emptyList();
        }else {
            List<Byte> byteList = new ArrayList<>();
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
            return byteList;
        }
    }

    public static byte[] byteListToArray2(List<Byte> list) {
        // Unboxes each element, so a null entry throws NullPointerException; byteListToArray gives
        // the same result.
        byte[] bytes = new byte[list.size()];
        for(int i = 0;i<list.size();i++){
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static byte[] byteListToArray(List<Byte> byteList) {
        int size = byteList.size();
        byte[] byteArray = new byte[size];
        for (int i = 0; i < size; i++) {
            byteArray[i] = byteList.get(i);
        }
        return byteArray;
    }

    public static int doubleToInt(double value) {
        Double d = value;
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and out-of-range
        // values clamp to the int limits.
        return d.intValue();
    }

    public Object deserialize(byte[] bytes) {
        ByteArrayInputStream bais = null;
        Object ret = null;
        try {
            // Any failure is printed and yields null, which looks the same as a serialized null.
            bais = new ByteArrayInputStream(bytes);
            // 与输出流对应的输入流
            ObjectInputStream ois = new ObjectInputStream(bais);
            ret = ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static short bytesToShortBe(byte b1, byte b2) {
        // Big-endian and signed: (0x12, 0x34) gives 0x1234, and (0xFF, 0xFF) gives -1.
        return (short) (((b1 &255) << 8) | (b2 &255));
    }

    public static short bytesToShortLe(byte b1, byte b2) {
        // Little-endian: b1 is the low byte, so (0x34, 0x12) gives 0x1234.
        return (short) ((b1 &255) | ((b2 &255) << 8));
    }


    public static byte[] intToBytesLe2(int x) {
        return new byte[]{(byte) (x & 0xFF), (byte) ((x >> 8) & 0xFF), (byte) ((x >> 16) & 0xFF), (byte) ((x >> 24) & 0xFF)};
    }

    public static int combineBytesToInt(byte b1, byte b2) {
        // Big-endian like bytesToShortBe, but the int is not sign-extended, so (0xFF, 0xFF) gives
        // 65535.
        return (b1 << 8) & 0x0000FF00 | (b2 &255);
    }


    public static byte[] intToBytesLe(int x) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (x & 0xFF);          // 取最低8位
        bytes[1] = (byte) ((x >> 8) & 0xFF);   // 次低8位
        bytes[2] = (byte) ((x >> 16) & 0xFF);  // 次高8位
        bytes[3] = (byte) ((x >> 24) & 0xFF);  // 取最高8位
        return bytes;
    }

    public byte[] serialize(Object obj) {
        // 字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] ret = null;
        try {
            // 对象输出流，从对象输出流中获取的字节数据写入到字节数组输出流中
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // flush moves the object stream's buffered block data into baos, which toByteArray
            // needs before close.
            oos.flush();
            ret = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static byte[] intToBytesBe(int x) {
        byte[] bytes = new byte[4];
        // 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, the inverse of bytesToIntBe.
        bytes[3] = (byte) (x &255);
        bytes[2] = (byte) ((x >> 8) &255);
        bytes[1] = (byte) ((x >> 16) &255);
        bytes[0] = (byte) ((x >> 24) &255);
        return bytes;
    }
    public static byte[] shortToBytesBe(short value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (value &255);
        bytes[0] = (byte) ((value >> 8) &255);
        return bytes;
    }
    public static byte[] shortToBytesLe(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value &255);
        bytes[1] = (byte) ((value >> 8) &255);
        return bytes;
    }


    public static String bytesToUnicodeString(byte[] byteArray, int offset, int length) {
        StringBuffer unicodeStr = new StringBuffer("");
        // length acts as an exclusive end index, not a count, and each pass consumes two bytes. An
        // odd (length - offset) also reads the byte at index length.
        for (int i = offset; i < length; ) {
            int xl = byteArray[i++];
            if (xl < 0) {
                xl += 256;
            }
            int xh = byteArray[i++];
            if (xh < 0) {
                xh += 256;
            }
            // Low byte first, so {0x41, 0x00, 0x2D, 0x4E} gives "A" then U+4E2D.
            char c = (char) (xl + (xh << 8));
            unicodeStr.append(c);
        }
        return unicodeStr.toString();
    }
    /**
     * 将整型数组转成16进制字符串
     * @param hex 整型数组
     * @return 16进制字符串,每个字符串之间有间隔，用空格隔开,如 00 13 2F
     */
    @SuppressLint("DefaultLocale")
    public static String intsToHex(int[] hex) {
        StringBuilder hs = new StringBuilder("");
        for (int i : hex) {
            // Only the low byte of each int is printed, so [300] gives "2C".
            String temp = Integer.toHexString(i & 255);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            hs.append(temp).append(" ");
        }
        return hs.toString().toUpperCase().trim();
    }
    /**
     * 计算异或校验
     * @param size 初始值
     * @param data 数据
     * @return 异或校验值
     */
    private static int xorChecksum(int size, byte[] data) {
        if (data.length < 0) {
            return size;
        } else {
            // XORs each unsigned byte into the starting value: size 0 with {0x01, 0x03} gives
            // 0x02.
            for (byte data2 : data) {
                size = size ^ (data2 & 255);
            }
            return size;
        }
    }
    /**
     * short类型转16进制
     */
    public static String shortToHex(short value) {
        char[] result = "0123456789ABCDEF".toCharArray();
        // Masks each nibble after shifting, so (short) -1 gives "FFFF" and (short) 0x1A2B gives
        // "1A2B".
        return String.valueOf(result[(value >> 12) & 0xF]) + result[(value >> 8) & 0xF] +
                result[(value >> 4) & 0xF] + result[value & 0xF];
    }
}
