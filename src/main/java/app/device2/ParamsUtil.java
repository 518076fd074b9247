/*
 * Keeps the device's numbered parameters as a JSON object of code-to-value strings in params.txt
 * under the erasable iot directory. getParamsFilePath runs ensureParamsFile before any read or
 * write, which creates the file from getDefaultParams if it is absent. loadParams reads the file,
 * merges defaults and live device readings, writes the result back, pushes the server addresses
 * into AppState and returns the map in numeric code order. updateParam and updateParams start from
 * that result, change codes, and save again. The synchronized static methods share the class lock,
 * so one load-modify-save sequence does not interleave with another synchronized call.
 */
package app.device2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.login.IPDBManager;

import app.crash.CrashReporterFactory;
import app.log.DeviceInfoUtils;
import app.settings.AppState;
import app.settings.PrefsStore;
import app.util.core.SharedPrefs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数工具类
 */

public class ParamsUtil {
    /**
     * Returns false when shared storage is not mounted or any step throws. An existing params.txt
     * is left untouched, so defaults are written only when the file is first created or has been
     * deleted.
     */
    public static boolean ensureParamsFile() {
        boolean result = true;
        try {
            //当前手机状态是否可以读写sd卡
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return false;
            }
            String dir = PathBuilder.erasablePath(File.separator + "iot");
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            //判断文件是否存在，false时才创建
            File paramsFile = new File(fileDir, "params.txt");
            if (!paramsFile.exists()) {
                paramsFile.createNewFile();
                // Written as UTF-8 to match the charset that getParamValue and loadParams read
                // with.
                BufferedWriter writer1 = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(paramsFile), "utf-8"));
                try {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "params文件不存在，创建文件", 3);
                    Map<String, String> params = getDefaultParams();
                    String content = JSON.toJSONString(params);
                    writer1.write(content);
                    writer1.flush();
                } finally {
                    // Closing in finally releases the stream even when building or writing the
                    // defaults throws.
                    writer1.close();
                }
            }
        } catch (Exception e) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("ParamsUtil-getParamsFile", "获取参数文件失败，msg:" + e.getMessage(), 2);
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * The lint suppression means the phone-state permission is not checked here, so the caller
     * must hold it. TelephonyManager returns null when no subscriber ID is available.
     */
    @SuppressLint("MissingPermission")
    public static String getSubscriberId() {
        TelephonyManager telephonyManager = (TelephonyManager) ADPlayerApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        return imsi;
    }

    /**
     * 获取参数，在获取前确保ensureParamsFile()方法的调用
     */
    public static synchronized String getParamValue(String paramCode) {
        // Reads the file on every call with no cache, and never writes it back. For empty or
        // unparsable content, getDefaultParams is used for this lookup only.
        String state = new FileUtils().readFileWithCharset(getParamsFilePath(), "utf-8");
        Map<String, String> params = null;
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "getParamsAll:" + state, 3);
        if (!TextUtils.isEmpty(state)) {
            try {
                params = (Map<String, String>) JSON.parse(state);
            } catch (Exception e) {
                //当解析txt中的参数出现异常时，就使用默认数据
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "解析txt中的参数出现异常:" + e.toString(), 3);
                e.printStackTrace();
            }
        }
        if (params == null) {
            params = getDefaultParams();
        }
        // A code that is absent from the map yields null.
        String value = params.get(paramCode);
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "paramValue:" + value, 3);
        return value;
    }

    /**
     * 获取服务器IP参数
     */
    public static String getIpParam() {
        return IPDBManager.getInstance().getIpsParamVal();
    }

    public static Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>(0);
        //“1” 参数名为 mediaVolume 媒体音量
        params.put("1", TerminalConfigManager.getInstance().getLocalConfig().getMediaVolume() + "");
        //“2” 对讲音量
        params.put("2", TerminalConfigManager.getInstance().getLocalConfig().getCallVolume() + "");
        // Code 3 reads the same call volume as code 2, so the two always match in the defaults.
        params.put("3", TerminalConfigManager.getInstance().getLocalConfig().getCallVolume() + "");
        //“4” 参数名为 alarmVolume 报警铃声音量
        params.put("4", "2");
        // "13" 参数名为IMSI
        params.put("13", getSubscriberId());
        //14 参数名为按钮数量
        params.put("14", "4");
        // "18"参数名为: 呼救长按时长，单位 100ms
        params.put("18", "30");
        // "21 参数名为 micEnable 麦克风是否启用
        params.put("21", "2");
        // "23参数名为:服务器 IP列表
        params.put("23", getIpParam());
        // "24 参数名为 wifiSsid WiFi 名称，未连接时为空串
        params.put("24", getWifiSsid());
        // "33参数名为: 服务器地址
        params.put("33", "");
        // 参数名为 callMode视频对讲呼叫模式
        params.put("35", "3");
        // "61参数名为: 手柄类型
        params.put("61", "1");
        // "65参数名为: 服务器地址，:改成-
        params.put("65", SharedPrefs.getDispatchHost().replace(":", "-"));
        // 默认返回1
        params.put("66", "1");
        // "67参数名为: 内存大小 单位mb 以逗号分开,可用空间在后面
        params.put("67", getStorageSizeInfo());
        // "68参数名为: 屏幕亮度 设备信息参数
        params.put("68", TerminalConfigManager.getInstance().getLocalConfig().getBrightness() + "");
        // "69参数名为: 安抚视频音量 设备信息参数
        params.put("69", TerminalConfigManager.getInstance().getLocalConfig().getPacifyVideoVolume() + "");
        // "70参数名为: 故障上报开关
        params.put("70", "1");
        // "84参数: :改成-,没有为空
        params.put("84", "");
        return params;
    }

    /**
     * Whole megabytes as "total,available". For example, 32,212,254,720 total bytes and
     * 12,884,901,888 available give "30720,12288".
     */
    public static String getStorageSizeInfo() {
        String storageSizeInfo = "";
        //内存大小
        long totalSize = StorageUtils.getTotalBytes() / 1024 / 1024;
        //可用空间
        long availableSize = StorageUtils.getAvailableBytes() / 1024 / 1024;
        // getTotalBytes returns 0 when storage is not mounted, which leaves the result as an empty
        // string.
        if (totalSize > 0) {
            storageSizeInfo = String.format("%d,%d", totalSize, availableSize);
        }
        return storageSizeInfo;
    }

    /**
     * 读取params文件中的参数，补全并刷新默认值，保存后按参数序号排序返回
     */

    public static synchronized Map<String, String> loadParams() {
        // This is the same read-and-parse step as in getParamValue. msg stays null when the file
        // is empty or cannot be parsed.
        String state = new FileUtils().readFileWithCharset(getParamsFilePath(), "utf-8");
        Map<String, String> msg = null;
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "getParamsAll:" + state, 3);
        if (!TextUtils.isEmpty(state)) {
            try {
                msg = (Map<String, String>) JSON.parse(state);
            } catch (Exception e) {
                //当解析txt中的参数出现异常时，就使用默认数据
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "解析txt中的参数出现异常:" + e.toString(), 3);
                e.printStackTrace();
            }
        }

        // Codes 13, 18, 21, 33, 66 and 84 get defaults only when absent, so values set through
        // updateParam or updateParams survive. The codes after them are overwritten from current
        // device state on every load, and 22, 31 and 36 are dropped.
        if (msg != null) {
            //增加默认值
            // "18"参数名为: 呼救长按时长，单位 100ms
            if (!msg.containsKey("18")) {
                msg.put("18", "30");
            }
            // "21 参数名为 micEnable 麦克风是否启用
            if (!msg.containsKey("21")) {
                msg.put("21", "2");
            }
            // "33参数名为: 服务器地址
            if (!msg.containsKey("33")) {
                msg.put("33", "");
            }
            //参数编码：66 默认是1
            if (!msg.containsKey("66")) {
                msg.put("66", "1");
            }
            // 参数编码：66 默认是1
            if (!msg.containsKey("66")) {
                msg.put("66", "1");
            }
            // "84参数: :改成-,没有为空
            if (!msg.containsKey("84")) {
                msg.put("84", "");
            }
            //“1” 参数名为 mediaVolume 媒体音量
            msg.put("1", TerminalConfigManager.getInstance().getLocalConfig().getMediaVolume() + "");
            //“2” 对讲音量
            msg.put("2", TerminalConfigManager.getInstance().getLocalConfig().getCallVolume() + "");
            // Code 3 is refreshed from the call volume, as in getDefaultParams.
            msg.put("3", TerminalConfigManager.getInstance().getLocalConfig().getCallVolume() + "");
            //“4” 参数名为 alarmVolume 报警铃声音量
            msg.put("4", "2");
            // "13" 参数名为IMSI; kept once saved, so IotService.checkSimChange can see a new SIM
            if (!msg.containsKey("13")) {
                msg.put("13", getSubscriberId());
            }
            //14 参数名为按钮数量
            msg.put("14", "4");
            // "23参数名为:服务器 IP列表
            msg.put("23", getIpParam());
            // "24 参数名为 wifiSsid WiFi 名称，未连接时为空串
            msg.put("24", getWifiSsid());
            // 参数名为 callMode视频对讲呼叫模式
            msg.put("35", "3");
            // "61参数名为: 手柄类型
            msg.put("61", "1");
            // "65参数名为: 服务器地址，:改成-
            msg.put("65", SharedPrefs.getDispatchHost().replace(":", "-"));
            // "67参数名为: 内存大小 单位mb 以逗号分开,可用空间在后面
            msg.put("67", getStorageSizeInfo());
            // "68参数名为: 屏幕亮度 设备信息参数
            msg.put("68", TerminalConfigManager.getInstance().getLocalConfig().getBrightness() + "");
            // "69参数名为: 安抚视频音量 设备信息参数
            msg.put("69", TerminalConfigManager.getInstance().getLocalConfig().getPacifyVideoVolume() + "");
            // "70参数名为: 故障上报开关
            msg.put("70", "1");
            //删除参数:22,31,36
            if (msg.containsKey("22")) {
                msg.remove("22");
            }
            if (msg.containsKey("31")) {
                msg.remove("31");
            }
            if (msg.containsKey("36")) {
                msg.remove("36");
            }
        } else {
            // Empty or unparsable content is replaced wholesale by the defaults, which are then
            // saved, so a corrupt file is rewritten on this load.
            msg = getDefaultParams();
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "params:" + msg.toString(), 3);
        // Every load rewrites the file, even when nothing changed. Saving before
        // applyServerAddress keeps the hosts pushed to AppState in line with the map just written.
        saveParams(msg);
        applyServerAddress(msg);
        // The result is a TreeMap in numeric code order, so callers that save it write the keys in
        // that order.
        return sortParams(msg);
    }

    /**
     * 获取参数文件
     */
    public static String getParamsFilePath() {
        // ensureParamsFile runs on each call, so any read or save may create the file. When it
        // reports failure, a leftover file at the path is removed and an empty path is returned
        // instead.
        String result = "";
        String dir = PathBuilder.erasablePath(File.separator + "iot");
        result = dir + File.separator + "params.txt";
        //确保参数文件存在
        boolean exist = ensureParamsFile();

        if (!exist) {
            // 参数文件不可用时删除旧的参数文件
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "参数文件不可用，返回空", 3);
            File file = new File(result);
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
            result = "";
        }
        return result;
    }


    /**
     * Returns an empty string unless the active network is Wi-Fi, Wi-Fi is enabled, and the
     * connection reports a non-empty SSID.
     */
    public static String getWifiSsid() {
        String ssid = "";
        if (!DeviceInfoUtils.isWifi(ADPlayerApp.getAppContext())) {
            return ssid;
        }

        WifiManager wifiManager = (WifiManager) ADPlayerApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // wifi可用
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null
                    && !TextUtils.isEmpty(info.getSSID())) {
                // Android wraps an SSID that decodes as UTF-8 in double quotes. Cutting the first
                // and last characters of a quoted SSID removes them.
                String rawSsid = info.getSSID();
                // A quoted "Office" becomes Office. A lone quote character of length 1 is returned
                // unchanged.
                ssid = rawSsid.length() > 1 && rawSsid.startsWith("\"") && rawSsid.endsWith("\"")
                        ? rawSsid.substring(1, rawSsid.length() - 1) : rawSsid;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "获取到wifi名称 :" + ssid, 3);
            } else {
                // 没有连接到wifi
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "没有连接到wifi", 3);
            }
        } else {
            // wifi不可用
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "wifi不可用", 3);
        }
        return ssid;
    }

    /**
     * Only code 18 has a side effect. Its value is in units of 100 ms and is stored in
     * milliseconds under helpBtnDuration, so "30" becomes 3000. A non-numeric value is logged and
     * leaves the stored duration as it was. The follow-up log reads the stored value back, falling
     * back to 3000.
     */
    public static void applyParamChange(String code, String value) {
        //修改呼救按钮时长
        if (code.equals("18")) {
            try {
                long interval = Long.parseLong(value);
                PrefsStore.getInstance().put(ADPlayerApp.getAppContext(), "helpBtnDuration", interval * 100);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "修改呼救按钮时长异常：" + e.getMessage(), 3);
                e.printStackTrace();
            }
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "修改了呼救按钮生效时长，HelpBtnDuration = " + PrefsStore.getInstance().get(ADPlayerApp.getAppContext(), "helpBtnDuration", 3000L), 3);
        }
    }

    /**
     * 存储最新的data数据
     */
    public static synchronized void saveParams(Map<String, String> data) {
        // Truncates and rewrites the whole file with the map as JSON. Failures, including an empty
        // path from getParamsFilePath, are only logged and never rethrown.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(getParamsFilePath())), "utf-8"));
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "saveParams :" + JSON.toJSONString(data), 3);
            writer.write(JSON.toJSONString(data));
            writer.flush();
            writer.close();
        } catch (Exception e) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "保存参数失败，msg:" + e.getMessage(), 2);
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule ParamsUtil", "关闭流异常，msg:" + e.getMessage(), 2);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把params根据参数序号的大小进行升序排序
     */
    public static Map<String, String> sortParams(Map<String, String> map) {
        // Numeric comparison puts "2" before "13", where plain string order would put "13" first.
        // A null map is returned as is; otherwise a new TreeMap is filled and the input map is not
        // modified.
        if (map != null) {
            Comparator<String> comparator = new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    int code1 = 0;
                    int code2 = 0;
                    try {
                        // 任一序号无法解析时视为相等
                        int parsed1 = Integer.parseInt(o1);
                        code2 = Integer.parseInt(o2);
                        code1 = parsed1;
                    } catch (Exception e) {
                        code2 = 0;
                    }
                    return code1 - code2;
                }
            };
            TreeMap<String, String> treeMap = new TreeMap<>(comparator);
            treeMap.putAll(map);
            return treeMap;
        } else {
            return map;
        }
    }

    //将服务器地址设置到AppState
    public static void applyServerAddress(Map<String, String> map) {
        String host = map.get("33");
        if (!TextUtils.isEmpty(host)) {
            //拿到参数是用-连接的，需要转回正常的IP地址
            host = host.replaceAll("-", ":");
            if (host.contains("rescue")){
                String[] splits = host.split("rescue");
                host  = splits[0];
            }

            if (!host.endsWith("/")) {
                host = host + "/";
            }
        }
        // A missing or empty code 33 is passed through unchanged, so the platform host becomes
        // null or empty.
        AppState.getInstance().setPlatformHost(host);
        // Code 84 only has '-' turned into ':' and a trailing slash added; the "rescue" cut
        // applies to code 33 alone.
        String uploadHostParam = map.get("84");
        // 84为空时沿用33的地址
        if (!TextUtils.isEmpty(uploadHostParam)) {
            //拿到参数是用-连接的，需要转回正常的IP地址
            host = uploadHostParam.replaceAll("-", ":");
            if (!host.endsWith("/")) {
                host = host + "/";
            }
        }
        AppState.getInstance().setUploadHost(host);
    }

    /**
     * Only overwrites a code already present after loadParams; an unknown code changes nothing,
     * but the file is still saved. Unlike updateParams, it neither calls applyParamChange nor
     * refreshes AppState's settings map. Values for codes that loadParams refreshes from device
     * state are replaced again on the next load.
     */
    public static synchronized void updateParam(String paramCode, String value) {
        Map<String, String> msg = loadParams();
        if (msg != null && !TextUtils.isEmpty(paramCode)) {
            if (msg.containsKey(paramCode)) {
                msg.put(paramCode, value);
            }
            saveParams(msg);
        }
    }

    /**
     * Each incoming code that exists in the loaded map is set and passed to applyParamChange;
     * codes not already in the file are skipped. The merged map is then published to AppState and
     * saved.
     */
    public static synchronized void updateParams(Map<String, String> paramsMap) {
        Map<String, String> msg = loadParams();
        if (msg != null && paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                if (msg.containsKey(key)) {
                    msg.put(key, paramsMap.get(key));
                    //用户修改了参数
                    applyParamChange(key, paramsMap.get(key));
                }
            }
            AppState.getInstance().setSettingsMap(msg);
            saveParams(msg);
        }
    }
}
