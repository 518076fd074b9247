package app.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.device2.shell.ShellUtils;
import app.settings.AppState;

import java.io.File;

public final class DeviceInfoUtils {

    public static String appFolderName = "";
    public static String buildSystemInfo(Context context) {
        StringBuilder varString = new StringBuilder()
                .append("\n#-------system info-------\n")
                .append("version-name:").append(getVersionName(context)).append("\n")
                .append("version-code:").append(getVersionCode(context)).append("\n")
                .append("app-name:").append(getAppFolderName(context)).append("\n")
                .append("system-version:").append(getSystemVersion(context)).append("\n")
                .append("model:").append(getModel(context)).append("\n")
                .append("density:").append(getDensity(context)).append("\n")
                .append("imei:").append(getImei(context)).append("\n")
                .append("screen-height:").append(getScreenHeight(context)).append("\n")
                .append("screen-width:").append(getScreenWidth(context)).append("\n")
                .append("unique-code:").append(getUniqueCode(context)).append("\n")
                .append("mobile:").append(getPhoneNumber(context)).append("\n")
                .append("imsi:").append(getImsi(context)).append("\n")
                .append("isWifi:").append(isWifi(context)).append("\n");

        return varString.toString();
    }

    public static String identity(String content) {
        return content;
    }

    /**
     * 获取日志文件目录
     */
    public static File getLogDir(Context context, String logFolderName) {
        if (!isSdCardMounted()) {
            return null;
        }

        File sdCardDir = Environment.getExternalStorageDirectory();
        File logsDir = new File(sdCardDir, getAppFolderName(context));
        File logDir = new File(logsDir, logFolderName);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * app 文件文件夹的名称 从 packageName 获取
     */
    public static String getAppFolderName(Context context) {
        if (TextUtils.isEmpty(appFolderName)) {
            String packageName;
            // set once, so a log thread never reads the fallback while another looks the name up
            String folderName = "com.device.log";
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS
                );

                packageName = pi.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    folderName = packageName.replaceAll("\\.", "_");
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            appFolderName = folderName;
        }
        return appFolderName;
    }

    /**
     * 获取 系统密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * IMEI码 设备识别码
     */
    public static final String getImei(Context context) {
        TelephonyManager phone = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return phone.getDeviceId();
    }

    /**
     * 手机号码
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager phone = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return phone.getLine1Number();
    }

    /**
     * 设备型号
     */
    public static String getModel(Context context) {
        String model = Build.MODEL;
        if (model != null) {
            model = model.replace(" ", "");
        } else {
            /// 设备型号: 未知
            model = "unknown";
        }
        return model;
    }

    /**
     * 获取手机用户的IMSI，唯一标识，用户在他的归属运营商所在国的识别码。
     */
    public static String getImsi(Context context) {
        TelephonyManager em = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return em.getSubscriberId();
    }

    /**
     * 获取软件界面的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取软件的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 系统版本号 Build.VERSION.RELEASE
     */
    public static String getSystemVersion(Context context) {
        return  android.os.Build.VERSION.RELEASE;
    }

    /**
     * 硬件版本 Build.HARDWARE
     */
    public static String getHwVersion() {
        return Build.HARDWARE;
    }

    /**
     * 软件版本 Build.DISPLAY
     */
    public static String getSwVersion() {
        return Build.DISPLAY;
    }

    /**
     * 获取 统一目录
     * @param folderName 子目录名
     */
    public static File getUsbDir(String folderName) {
        String usbPath = AppState.getInstance().getUsbPath();
        if (TextUtils.isEmpty(usbPath)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        ShellUtils.execCommand("chmod -R 777 " + quoteShellArg(AppState.getInstance().getUsbPath()), sb);
        File usbDiskFile = new File(AppState.getInstance().getUsbPath());
        File usbDir = new File(usbDiskFile, folderName);
        if (!usbDir.exists()) {
            usbDir.mkdir();
        }

        return usbDir;
    }

    /**
     * 将参数用单引号包裹, 作为单个 shell 参数
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * 获取唯一标识
     */
    public static String getUniqueCode(Context context) {
        if (context == null) {
            return null;
        }

        String imei = getImei(context);
        String uniqueCode = "";
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        uniqueCode = imei + "_" + macAddress;

        return uniqueCode;
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }

        return 1;
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return "";
    }

    /**
     * 判断是否是 wifi 联网方式
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 判断Sdcard是否已挂载
     */
    public static boolean isSdCardMounted() {
        boolean isSdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在

        if (isSdCardExist) {
            return true;
        }
        return false;
    }
}
