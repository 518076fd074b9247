/*
 * Converts between byte arrays, hex text, UTF-8 strings and fixed-width integers. Hex output uses
 * uppercase digits with a space after every byte, while hexStringToBytes reads contiguous pairs
 * without spaces. Integer encoders come in big-endian (BE) and little-endian (LE) forms, and the
 * decoders read each byte as unsigned. Methods that take an offset or index do not check bounds,
 * so out-of-range positions throw ArrayIndexOutOfBoundsException.
 */
package app.util.core;

import java.io.UnsupportedEncodingException;

/**
 * Utils to cover the storing and getting of short, int, long ,string .
 */
public class ByteUtils {

    public static final byte[] array = "0123456789ABCDEF".getBytes();

    public ByteUtils() {
    }

    public static void setByte(byte[] b, byte bt, int index) {
        b[index] = bt;
    }

    /**
     * Copies bts into b starting at index. A null bts writes nothing, and b must have room for
     * index + bts.length.
     */
    public static void writeBytes(byte[] b, byte[] bts, int index) {
        if (bts != null) {
            for (int i = 0; i < bts.length; i++) {
                b[index + i] = bts[i];
            }
        }
    }

    public static String bytesToHexSpaced(byte[] bytes) {
        byte[] ret = new byte[bytes.length * 3];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops sign extension, so the byte 0xFF yields 'F' rather
            // than a negative index. For example, {0x0A, 0xFF} gives "0A FF " with a trailing
            // space.
            ret[i * 3] = array[(bytes[i] >> 4) & 0xf];
            ret[i * 3 + 1] = array[bytes[i] & 0xf];
            ret[i * 3 + 2] = ' ';
        }
        return new String(ret);
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string. Otherwise the output has the same
        // format as bytesToHexSpaced, so {0x01, 0xFF} gives "01 FF ".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString().toUpperCase();
    }

    public static String decodeUtf8Stripped(byte[] bytes) throws UnsupportedEncodingException {
        String utfOriginal = new String(bytes, "utf-8");
        String name = "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < utfOriginal.length(); i++) {
            char c = utfOriginal.charAt(i);
            // Drops characters that isIdentifierIgnorable reports, including NUL and most other
            // control characters, so a zero-padded field "AB\0\0" decodes to "AB".
            if (!java.lang.Character.isIdentifierIgnorable(c)) {
                sb.append(c);
            }
        }
        name = sb.toString();
        return name;
    }

    public static String decodeSliceUtf8(byte[] bytes, int offset, int size) throws UnsupportedEncodingException {
        byte[] slice = slice(bytes, offset, size);
        return decodeUtf8Stripped(slice);
    }

    public static byte hexCharToNibble(char c) {
        // Only 0-9 and uppercase A-F map to 0..15; any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] slice(byte[] array, int offset, int size) {
        byte[] ret = new byte[size];
        // A negative size throws NegativeArraySizeException, and a range past the end of array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = offset, j = 0; i < offset + size; i++, j++) {
            ret[j] = array[i];
        }
        return ret;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing first lets lowercase input match hexCharToNibble. An odd trailing character
        // is ignored because the length rounds down, so "0aF" gives {0x0A}.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ((hexCharToNibble(hexChars[pos]) << 4) | hexCharToNibble(hexChars[pos + 1]));
        }
        return d;
    }

    public static int bytesToInt16(byte b0, byte b1) {
        // b0 is the high byte, and the final mask clears the sign bits carried from b0, so (0xFF,
        // 0xFF) gives 65535 and (0x12, 0x34) gives 4660.
        int word16 = (b0 << 8) | (b1 & 0xff);
        return word16 & 0xffff;
    }

    public static short unsignedByteToShort(byte b) {
        // -1 becomes 255.
        return (short) (b & 0xFF);
    }

    public static long bytesToLong(byte b0, byte b1, byte b2, byte b3) {
        // b0 is the most significant byte and each byte is read unsigned, so (0xFF, 0, 0, 0) gives
        // 4278190080; results range from 0 to 2^32-1.
        return (((long) b0 & 0xff) << 24) |
               (((long) b1 & 0xff) << 16) |
               (((long) b2 & 0xff) << 8) |
               (((long) b3 & 0xff) << 0);
    }

    public static byte[] intToBytesBE(int source, int byteSize) {
        byte[] ret = new byte[byteSize];
        // Fills from the last index back, so the low byte lands last and (0x1234, 2) gives {0x12,
        // 0x34}. A byteSize below 4 drops the high bytes. Above 4, the arithmetic shift pads
        // negative sources with 0xFF.
        for (int i = byteSize - 1; i > -1; i--) {
            ret[i] = new Integer(source & 0xFF).byteValue();
            source = source >> 8;
        }
        return ret;
    }

    public static byte[] intToBytesLE(int source, int byteSize) {
        byte[] ret = new byte[byteSize];
        // Low byte first, so (0x1234, 2) gives {0x34, 0x12}.
        for (int i = 0; i < byteSize; i++) {
            ret[i] = new Integer(source & 0xFF).byteValue();
            source = source >> 8;
        }
        return ret;
    }

    public static byte[] longToBytesBE(long longValue) {
        byte[] result = new byte[4];
        // Only the low 32 bits are written, big-endian, so 0x01020304L gives {1, 2, 3, 4} and any
        // higher bits are dropped.
        for (int i = 0; i < 4; i++) {
            int offset = (result.length - 1 - i) * 8;
            result[i] = (byte) ((longValue >> offset) & 0xFF);
        }
        return result;
    }

    public static byte[] longToBytesLE(long longValue) {
        byte[] result = new byte[4];
        // Writes the same low 32 bits in reverse order, so 0x01020304L gives {4, 3, 2, 1}.
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            result[i] = (byte) ((longValue >> offset) & 0xFF);
        }
        return result;
    }
}
