/*
 * Encodes numbers as byte arrays: shortToBytes gives big-endian order and intToBytes gives
 * little-endian order.
 */
package app.device2;

public class NumberBytes {

    public static byte[] shortToBytes(short num) {
        byte[] byteNum = new byte[2];
        for (int ix = 0; ix < 2; ++ix) {
            // ix 0 shifts by 8 and ix 1 by 0, so 0x1234 gives {0x12, 0x34}.
            byteNum[ix] = (byte) ((num >>> (1 - ix) * 8) & 0xff);
        }
        return byteNum;
    }

    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // The low byte goes first, so 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }
}
