/*
 * Decodes Base64 text into bytes using Android Base64 with DEFAULT flags.
 */
package app.util.core;

import android.util.Base64;

public abstract class Base64Utils {

    public static byte[] decodeBase64(String input) throws Exception {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
