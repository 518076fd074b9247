/*
 * Encodes the bytes of a string as uppercase hex, two characters per byte with no separators.
 */
package app.util.core;

/**
 * Hex util.
 */
public class HexUtils {

    /**
     * 十六进制转换字符串
     */
    public static String hexStr = "0123456789ABCDEF";
    public static String stringToHex(String str) {
        if (str == null) {
            return "";
        } else {
            // getBytes uses the default charset, so "A1" gives bytes 0x41 0x31 and the output
            // "4131". Null input returns an empty string.
            byte[] bytes = str.getBytes();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                sb.append(hexStr.charAt((bytes[i] & 0xf0) >> 4));
                sb.append(hexStr.charAt((bytes[i] & 0x0f) >> 0));
            }
            return sb.toString();
        }
    }
}
