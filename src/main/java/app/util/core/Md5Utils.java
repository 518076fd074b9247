/*
 * Hashes strings with MD5 and shortens the hex digest. The static block builds a shared
 * MessageDigest and logs an error if MD5 is unavailable. md5Hex creates its own instance on each
 * call, so calls do not share digest state.
 */
package app.util.core;

import app.device2.AppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            AppLog.error("NoSuchAlgorithmException: md5" +  e.getMessage());
        }
    }

    /**
     * Returns the middle 16 hex characters of the MD5 digest.
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it. A null input throws NullPointerException.
            md5.update(input.getBytes());
            byte b[] = md5.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Maps the signed byte to 0..255, so -1 becomes 255. Values below 16 get a leading
                // zero so the full digest is 32 hex characters.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            // Characters 8 through 23 of the 32 are kept. The method returns null only when MD5 is
            // unavailable.
            return buf.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
