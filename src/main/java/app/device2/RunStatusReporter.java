/*
 * Builds a RunStatusNotifyRsp that describes the device's current state. buildRunStatus gathers
 * short text entries keyed 2, 3, 5, 6 and 8, plus extension PDUs keyed 10, 21, 29, 30, 31, 33 and
 * 34, each produced by one helper from network, storage, app-state or version readings. Every
 * extension PDU sets a self-test status and adds numbered string params; only buildStatusPdu sets
 * a status other than 0. One signal level is read per report and shared by the text entry for key
 * 2 and the signal PDU.
 */
package app.device2;

import android.content.Context;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.RunStatusNotifyRsp;
import com.welvodor.iot.tcp.model.meta.DeviceRunStatusExtPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.log.DeviceInfoUtils;
import app.settings.AppState;

import java.util.HashMap;
import java.util.Map;

public class RunStatusReporter {
    /**
     * Created lazily by the first getInstance call without locking. The context field is taken
     * from the application when the instance is built.
     */
    public static RunStatusReporter instance;
    public Context context = ADPlayerApp.getAppContext();

    public static RunStatusReporter getInstance() {
        if (instance == null) {
            instance = new RunStatusReporter();
        }
        return instance;
    }

    /**
     * 获取当前连接网络情况
     *
     * @param signal
     */
    public final String getStorageInfo(int signal) {
        String storageInfo = "";
        int type = NetworkUtil.getNetworkType(context);
        if (type == 0 || type == 1) {
            return storageInfo;
        }
        storageInfo = String.format("%dG:,%d", type, signal);
        return storageInfo;
    }

    /**
     * 网络广播接口状态TCP 链接状态:
     */
    public final String getCommunicateState() {
        // Elevator states 26 and -1 are both reported as a timeout; every other state counts as
        // OK.
        if (AppState.getInstance().getRunningInfo().getElevatorState() == 26 || AppState.getInstance().getRunningInfo().getElevatorState() == -1) {
            return "Communiacate Timeout";
        }
        return "Communiacate OK";
    }

    /**
     * 设备信息参数
     */
    public final DeviceRunStatusExtPdu buildDeviceInfoPdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(AppState.getInstance().getAppVersion()));
        return deviceRunStatusExtPdu;
    }

    /**
     * 巡检信息
     */
    public final DeviceRunStatusExtPdu buildSystemInfoPdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        // The hardware and software versions are joined by a single space in param 1.
        deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(String.valueOf(DeviceInfoUtils.getHwVersion() + " " + DeviceInfoUtils.getSwVersion())));
        return deviceRunStatusExtPdu;
    }

    /**
     * 网络状态
     */
    public final DeviceRunStatusExtPdu buildNetworkTypePdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        // Types 4, 3 and 2 map to "3", "2" and "1". Any other type leaves the PDU without a param.
        int networkType = NetworkTypeHelper.getInstance(ADPlayerApp.getAppContext()).getNetworkType();
        switch (networkType) {
            case 4:
                deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu("3"));
                break;
            case 3:
                deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu("2"));
                break;
            case 2:
                deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu("1"));
                break;
        }
        return deviceRunStatusExtPdu;
    }

    /**
     * 网络信号强度
     *
     * @param signal
     */
    public final DeviceRunStatusExtPdu buildSignalPdu(int signal) {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        // When NetworkUtil reports type 1, param 1 is empty and param 2 holds the measured signal
        // strength. Otherwise param 1 carries the passed signal level and param 2 is empty.
        if (NetworkUtil.getNetworkType(context) == 1) {
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(""));
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 2), new StringPdu(NetworkUtil.getSignalStrength(context) + ""));
        } else {
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(signal + ""));
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 2), new StringPdu(""));
        }
        return deviceRunStatusExtPdu;
    }

    /**
     * 模式
     */
    public final DeviceRunStatusExtPdu buildModePdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        int networkType = NetworkTypeHelper.getInstance(ADPlayerApp.getAppContext()).getNetworkType();
        // Here the type comes from NetworkTypeHelper rather than NetworkUtil; type 1 reports "2"
        // and anything else reports "1".
        if (networkType == 1) {
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu("2"));
        } else {
            deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu("1"));
        }

        return deviceRunStatusExtPdu;
    }

    public final DeviceRunStatusExtPdu buildStatusPdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        // Both the param and the self-test status are 0 when /mnt/sdcard2 is mounted and 1
        // otherwise.
        boolean mounted = StorageUtils.isSecondaryStorageMounted();
        int code = mounted ? 0 : 1;
        int status = mounted ? 0 : 1;
        deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(String.valueOf(status)));
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) code));
        return deviceRunStatusExtPdu;
    }

    /**
     * 系统状态
     */
    public RunStatusNotifyRsp buildRunStatus() {
        RunStatusNotifyRsp runStatusNotifyRsp = new RunStatusNotifyRsp();
        // Read once so that the key 2 text and the signal PDU report the same reading.
        int signalLevel = NetworkUtil.getSignalLevel();
        //rssi：显示WIFI信号强度，格式为：WIFI：(signal) dBm
        //SDCard1：显示磁盘1使用情况，TotalSize、FreeSize为磁盘容量和剩余空间
        Map<Short, String> stringMap = new HashMap<>(0);
        stringMap.put((short) 2, getStorageInfo(signalLevel));
        stringMap.put((short) 3, getWifiSignalText());
        stringMap.put((short) 5, getSdCardSizeText());
        stringMap.put((short) 6, getCommunicateState());
        stringMap.put((short) 8, getDefaultStatus());
        runStatusNotifyRsp.setShortToDevicemodules(stringMap);
        Map<ShortPdu, DeviceRunStatusExtPdu> extPduMap = new HashMap<>(0);
        extPduMap.put(new ShortPdu((short) 10), buildStatusPdu());
        extPduMap.put(new ShortPdu((short) 21), buildSignalPdu(signalLevel));
        extPduMap.put(new ShortPdu((short) 29), buildSystemInfoPdu());
        extPduMap.put(new ShortPdu((short) 30), buildVersionPdu());
        extPduMap.put(new ShortPdu((short) 31), buildDeviceInfoPdu());
        extPduMap.put(new ShortPdu((short) 33), buildModePdu());
        extPduMap.put(new ShortPdu((short) 34), buildNetworkTypePdu());
        runStatusNotifyRsp.setModelExtPduCode(extPduMap);
        // The error code is always 0, whatever the helpers found.
        runStatusNotifyRsp.setErrorCode(0);
        return runStatusNotifyRsp;
    }

    /**
     * Constant value for text entry 8.
     */
    public final String getDefaultStatus() {
        return "1";
    }

    public final DeviceRunStatusExtPdu buildVersionPdu() {
        DeviceRunStatusExtPdu deviceRunStatusExtPdu = new DeviceRunStatusExtPdu();
        deviceRunStatusExtPdu.setSelfTeststatus(new ShortPdu((short) 0));
        // OS version "9" with MCU version "21051302" gives "android:9-mcu:21051302".
        String version = "android:" + DeviceInfoUtils.getSystemVersion(context) + "-mcu:"
                + AppState.getInstance().getMcuVersion();
        deviceRunStatusExtPdu.addParam(new ShortPdu((short) 1), new StringPdu(version));
        return deviceRunStatusExtPdu;
    }

    public final String getSdCardSizeText() {
        // Bytes are reduced to whole megabytes in long arithmetic before the float division, then
        // rounded. For example, 30,437 MB gives 29.72 and prints as 30 GB.
        int total = Math.round(StorageUtils.getTotalBytes() / 1024 / 1024 / 1024f);
        int free = Math.round(StorageUtils.getAvailableBytes() / 1024 / 1024 / 1024f);
        return String.format("SdCard1: TotalSize[%d GB],FreeSize[%d GB]",
                total, free);
    }

    public final String getWifiSignalText() {
        // Empty unless the network is Wi-Fi. The strength from NetworkUtil is printed as, for
        // example, "WIFI:-55 dBm".
        if (DeviceInfoUtils.isWifi(context)) {
            return String.format("WIFI:%d dBm", NetworkUtil.getSignalStrength(context));
        }
        return "";
    }
}
