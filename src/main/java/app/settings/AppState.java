/*
 * Holds shared runtime status in one process-wide instance that callers reach through getInstance,
 * which creates it lazily on the first call. Most flags and timestamps are volatile, so a write on
 * one thread is seen by later reads on others; the strings, arrays, lists, maps and model objects
 * are plain fields with no such guarantee. The accessors only read or store a field, with no
 * validation or copying, and nothing here ties one field to another or requires calls in any
 * order.
 */
package app.settings;

import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelFloorComparisonTable;
import com.welvodor.iot.aidl.model.ModelRescuePhone;
import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;
import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.iot.model.UploadEventDetail;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.model.media.ConfigInfoModel;

import java.util.List;
import java.util.Map;

public class AppState {
    /**
     * Volatile is what makes the double-checked creation in getInstance sound: without it another
     * thread could see a non-null reference before the constructor's field writes are visible.
     */
    public static volatile AppState instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    /**
     * Starts true; of the flags only this and powerFailure do, and the rest start false until a
     * setter changes them.
     */
    public volatile boolean visible = true;
    public volatile boolean initialized;
    public volatile boolean rebootAllowed;
    public volatile boolean notified;
    public volatile boolean networkUpdating;

    /**
     * Returns the object allocated with the instance itself, not a copy; there is no setter, so it
     * changes only through the public field or that object's own state.
     */
    public ElevatorAllRunningInfo getRunningInfo() {
        return runningInfo;
    }

    public volatile boolean usbUpdating;

    /**
     * These hosts and the path are not volatile, so a value set on one thread may not be seen on
     * another without some other synchronization.
     */
    public String usbPath;
    public String uploadHost;


    public String platformHost;

    public int doorSide;
    /**
     * Starts as a non-null string, so getMcuVersion returns non-null until setMcuVersion stores
     * null; doorSide and signalLevel start at 0.
     */
    public String mcuVersion = "";
    public int signalLevel;

    /**
     * Stores the caller's array reference; there is no getter, so readers use the public field,
     * which is null until this runs.
     */
    public void setFloorComparisonTables(ModelFloorComparisonTable[] floorComparisonTables) {
        this.floorComparisonTables = floorComparisonTables;
    }

    public ModelFloorComparisonTable[] floorComparisonTables;
    public ElevatorAllRunningInfo runningInfo = new ElevatorAllRunningInfo();

    public UploadEventDetail uploadEvent;
    public ModelRescuePhone[] rescuePhones;
    public ModelAppVersionInfo versionInfo;

    public volatile boolean notificationsEnabled;

    public volatile boolean elevatorLinkLost;

    public volatile boolean mcuLinkLost;


    public volatile boolean maintenanceReported;

    public volatile boolean faultReported;
    /**
     * Null until setSettingsMap runs; the map passed in is kept as-is, so later changes to it by
     * its owner show up here.
     */
    public Map<String, String> settingsMap;

    /**
     * Starts true, so isPowerFailure reports a failure until setPowerFailure(false) is called.
     */
    public volatile boolean powerFailure = true;
    public String appVersion;

    public boolean isInRescue() {
        return inRescue;
    }

    public void setInRescue(boolean inRescue) {
        this.inRescue = inRescue;
    }

    public boolean isMcuUpdating() {
        return mcuUpdating;
    }

    public void setMcuUpdating(boolean mcuUpdating) {
        this.mcuUpdating = mcuUpdating;
    }

    public volatile boolean inRescue;
    public volatile boolean mcuUpdating;
    /**
     * Volatile also makes reads and writes of these 64-bit values atomic, so a reader never sees
     * half of an update.
     */
    public volatile long lastSyncTime;

    public volatile long lastEventTime;
    public RegCodeModel regCode;

    /**
     * Like rescuePhones, regCode, uploadEvent and versionInfo, these are plain fields that start
     * null.
     */
    public List<WhiteListAppInfo> whiteList;
    public ConfigInfoModel configInfo;

    public ModelRescuePhone[] getRescuePhones() {
        return rescuePhones;
    }

    /**
     * Keeps the array reference given, so later edits to that array by the caller are visible
     * through getRescuePhones.
     */
    public void setRescuePhones(ModelRescuePhone[] rescuePhones) {
        this.rescuePhones = rescuePhones;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUsbPath() {
        return usbPath;
    }

    public void setUsbPath(String usbPath) {
        this.usbPath = usbPath;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isPowerFailure() {
        return powerFailure;
    }

    public void setPowerFailure(boolean powerFailure) {
        this.powerFailure = powerFailure;
    }

    public ModelAppVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(ModelAppVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public boolean isFaultReported() {
        return faultReported;
    }

    public void setFaultReported(boolean faultReported) {
        this.faultReported = faultReported;
    }

    public Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    public void setSettingsMap(Map<String, String> setting) {
        this.settingsMap = setting;
    }

    public boolean isMaintenanceReported() {
        return maintenanceReported;
    }

    public void setMaintenanceReported(boolean maintenanceReported) {
        this.maintenanceReported = maintenanceReported;
    }

    public boolean isMcuLinkLost() {
        return mcuLinkLost;
    }

    public void setMcuLinkLost(boolean mcuLinkLost) {
        this.mcuLinkLost = mcuLinkLost;
    }

    public String getPlatformHost() {
        return platformHost;
    }


    public void setPlatformHost(String platformHost) {
        this.platformHost = platformHost;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }


    public boolean isNetworkUpdating() {
        return networkUpdating;
    }

    public void setNetworkUpdating(boolean networkUpdating) {
        this.networkUpdating = networkUpdating;
    }

    public boolean isUsbUpdating() {
        return usbUpdating;
    }

    public void setUsbUpdating(boolean usbUpdating) {
        this.usbUpdating = usbUpdating;
    }

    public boolean isRebootAllowed() {
        return rebootAllowed;
    }

    public void setRebootAllowed(boolean rebootAllowed) {
        this.rebootAllowed = rebootAllowed;
    }

    public List<WhiteListAppInfo> getWhiteList() {
        return whiteList;
    }

    /**
     * Stores the list reference without copying; null is accepted and handed back by getWhiteList.
     */
    public void setWhiteList(List<WhiteListAppInfo> whiteList) {
        this.whiteList = whiteList;
    }


    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isElevatorLinkLost() {
        return elevatorLinkLost;
    }

    public void setElevatorLinkLost(boolean elevatorLinkLost) {
        this.elevatorLinkLost = elevatorLinkLost;
    }

    public ConfigInfoModel getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfoModel configInfo) {
        this.configInfo = configInfo;
    }


    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getDoorSide() {
        return doorSide;
    }

    public void setDoorSide(int doorSide) {
        this.doorSide = doorSide;
    }

    public RegCodeModel getRegCode() {
        return regCode;
    }

    public void setRegCode(RegCodeModel regCode) {
        this.regCode = regCode;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public UploadEventDetail getUploadEvent() {
        return uploadEvent;
    }

    /**
     * Keeps a single event object; each call replaces the previous one.
     */
    public void setUploadEvent(UploadEventDetail uploadEvents) {
        this.uploadEvent = uploadEvents;
    }


    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }


}
