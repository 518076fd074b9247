/*
 * Reads package metadata through PackageManager. The archive methods parse an APK file on disk
 * with getPackageArchiveInfo, without installing it. The other methods query the running app by
 * its own package name. Failed lookups return an empty string or 0, or null for
 * getArchiveSignature, instead of throwing. md5WithColons formats the MD5 of a byte array as
 * colon-separated uppercase hex, and getArchiveSignature uses it to fingerprint a signing
 * certificate.
 */
package app.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageUtils {

    public static String md5WithColons(byte[] bt) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bt);
            byte[] result = digest.digest();
            for (int i = 0; i < result.length; i++) {
                // Single-digit values get a leading zero so each byte gives two characters; 0x0A
                // becomes "0a" here and "0A" after the final uppercase.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & result[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & result[i]));
                }
                // Colons go only between pairs, so a 16-byte MD5 gives 16 pairs and 15 colons, 47
                // characters in all.
                if (i != result.length -1) {
                    md5StrBuff.append(":");
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer stays empty and the method returns an empty string.
            e.printStackTrace();
        }
        return md5StrBuff.toString().toUpperCase();
    }

    public static String getArchivePackageName(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // A null result means the file could not be parsed as a package, and the method then
        // returns an empty string.
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi.applicationInfo.packageName;
        }
        return "";
    }

    public static String getArchiveVersionName(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi.versionName;
        }
        return "";
    }

    public static String getPackageName(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            // If the lookup throws, pi stays null and the fallback below returns an empty string.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            return pi.applicationInfo.packageName;
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi!=null) {
            // If the lookup failed, 0 is returned instead of a version code.
            return pi.versionCode;
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi!=null) {
            return pi.versionName;
        }
        return "";
    }

    /**
     * Returns the first certificate's MD5 in md5WithColons form, or null if the archive or its
     * signature cannot be read.
     */
    public static String getArchiveSignature(Context context, String path) {
        // Requesting GET_SIGNATURES is what makes PackageManager fill the signatures array.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        // Null and empty are both checked so that signatures[0] exists before it is read.
        if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
            return md5WithColons(pi.signatures[0].toByteArray());
        }
        return null;
    }
}
