/*
 * Computes a signature string from an app key, a timestamp and a secret.
 */
package app.device2;

import java.net.URLEncoder;

public class SignUtil {

    /**
     * URL-encodes and upper-cases secret + "appKey" + appKey + "timeStamp" + timeStamp + the
     * reversed secret, then hashes it. For secret "ab", key "k" and time "1", the hashed text is
     * ABAPPKEYKTIMESTAMP1BA. Any exception returns an empty string.
     */
    public static String sign(String appKey, String timeStamp, String secret) {
        try {
            return Md5Utils.md5(URLEncoder.encode(new StringBuffer()
                    .append(secret)
                    .append("appKey" + appKey)
                    .append("timeStamp" + timeStamp)
                    .append(new StringBuffer(secret).reverse()).toString(), "UTF-8").toUpperCase());
        } catch (Exception ex) {
            return "";
        }
    }

}
