package app.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageUtils {

    /**
     * Formats the MD5 of bt as 16 uppercase hex pairs joined by colons, 47 characters in all.
     * Returns "" if MD5 is unavailable.
     */
    public static String md5WithColons(byte[] bt) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bt);
            byte[] result = digest.digest();
            for (int i = 0; i < result.length; i++) {
                // Pads single-digit bytes with a leading zero.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & result[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & result[i]));
                }
                // No colon after the last pair.
                if (i != result.length -1) {
                    md5StrBuff.append(":");
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString().toUpperCase();
    }

    /**
     * Reads the package name from an archive file on disk, or "" when it cannot be parsed.
     */
    public static String getArchivePackageName(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi.applicationInfo.packageName;
        }
        return "";
    }

    /**
     * Same lookup for the archive's version name, with "" on failure.
     */
    public static String getArchiveVersionName(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi.versionName;
        }
        return "";
    }

    /**
     * Looks up this app's own package, or "" if the lookup fails.
     */
    public static String getPackageName(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            return pi.applicationInfo.packageName;
        }
        return "";
    }

    /**
     * Returns 0 when the installed package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi!=null) {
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

    public static Object parsePackageCompat(Context context, Class packageParser, Object parser, String path) throws Exception {
        // API 21 and later use the two-argument parsePackage; older releases need the
        // four-argument form with display metrics.
        return Build.VERSION.SDK_INT >= 21 ? packageParser.getMethod("parsePackage", File.class, int.class).invoke(parser, new File(path), 4) :
                packageParser.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class)
                        .invoke(parser, new File(path), null, context.getResources().getDisplayMetrics(), 4);
    }

    public static Object newPackageParser(Class packageParser) throws InstantiationException, IllegalAccessException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException {
        // Before API 21 the constructor takes a String, given "" here.
        return (Build.VERSION.SDK_INT >= 21) ? packageParser.getConstructor().newInstance() : packageParser.getConstructor(String.class).newInstance("");
    }

    /**
     * Returns the first certificate's MD5 in md5WithColons form, or null if reflection, parsing or
     * signature lookup fails.
     */
    public static String getArchiveSignature(Context context, String path) {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = newPackageParser(packageParserClass);
            Object packageObj = parsePackageCompat(context, packageParserClass, packageParser, path);
            // mSignatures is only populated after collectCertificates, so this call must come
            // before the read below.
            packageParserClass.getMethod("collectCertificates", Class.forName("android.content.pm.PackageParser$Package"), int.class).invoke(packageParser, packageObj, PackageManager.GET_SIGNATURES);
            Signature[] signs = (Signature[]) packageObj.getClass().getField("mSignatures").get(packageObj);
            Signature signature = signs.length > 0 ? signs[0] : null;
            if (signature != null) {
                byte[] signatureBytes = signature.toByteArray();
                return md5WithColons(signatureBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
