/*
 * Computes the MD5 digest of a string as 32 lowercase hexadecimal characters. The static md5Digest
 * instance is created once at class load, while md5 creates its own MessageDigest on each call.
 */
package app.device2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class Md5Utils {

    public static MessageDigest md5Digest = null;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }



    public static String md5(String sourceStr) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(sourceStr.getBytes());
            byte[] din = messageDigest.digest();
            StringBuffer hexString = new StringBuffer("");

            int i = 0;
            for (int digestLength = din.length; i < digestLength; ++i) {
                // Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero, so 10 becomes "0a" rather than "a".
                int tmp = din[i];
                if (tmp < 0) {
                    tmp += 256;
                }

                if (tmp < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(tmp));
            }

            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }
}
