/*
 * Turns frames decoded from the elevator controller into state changes and callbacks, and builds
 * outgoing request frames through a send-frame factory. onReceive dispatches each received model
 * by type; the display, extended display and call-reply handlers compare fields against the cached
 * elevatorInfo and build a bit mask of what changed. They then store the new data in both
 * elevatorInfo and the shared AppState running info and pass the mask to the callback. Counters of
 * breakdown, maintenance and state 10 frames gate reporting through reportEvent, and checkEvents
 * clears them and cancels events still open. The callback field is used without null checks, so
 * setCallback has to run before frames are passed in.
 */
package communicate.worker;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.communication.factory.model.BaseSendModel;
import com.welvodor.iot.communication.parser.model.BaseReceiveModel;
import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;
import com.welvodor.iot.communication.parser.model.ReceiveModelCalledElevator;
import com.welvodor.iot.communication.parser.model.ReceiveModelDisplay;
import com.welvodor.iot.communication.parser.model.ReceiveModelDisplayExtend;
import com.welvodor.iot.communication.parser.model.ReceiveModelReadRegCode;
import com.welvodor.iot.communication.parser.model.ReceiveModelReadTime;
import com.welvodor.iot.communication.parser.model.ReceiveModelTest;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteOnOrOffTime;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteRegCode;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteTime;
import com.welvodor.iot.model.RegCodeModel;

import app.aidl.AidlCallbackManager;
import app.crash.CrashReporterFactory;
import app.device2.AsyncExecutor;
import app.device2.AppLog;
import app.device2.FileUtils;
import app.device2.PathBuilder;
import app.device2.ValidCodes;
import app.frame.send.SendFrameFactory;
import app.iot.service.ElevatorCallback;
import app.settings.AppState;

import java.io.File;

public class CommunicateWorker {
    public final String TAG = "jdoeCommunicateWorker";

    /**
     * Listener for every elevator notification in this class; assigned only through setCallback.
     */
    public ElevatorCallback callback;

    /**
     * Builds all outgoing frames; setCallback hands it the same callback object through setStatus.
     */
    public SendFrameFactory modelFactory;

    /**
     * Last known elevator state, used as the baseline for every change mask; handleDisplay
     * replaces it with a fresh instance while the MCU is updating, so later frames compare against
     * its defaults.
     */
    public ElevatorAllRunningInfo elevatorInfo;

    /**
     * State 7 frames counted since the last checkEvents, while maintenance is not reported;
     * handleDisplayExtend reports door and cabinet faults only once this reaches 2.
     */
    public int breakDownCount = 0;

    /**
     * State 6 frames counted since the last checkEvents; other states do not reset it, so states
     * 6, 3, 6 also reach 2 and report event 330.
     */
    public int repairCount = 0;

    /**
     * State 10 frames counted since the last checkEvents; the second one sets the notification
     * flag through event 333.
     */
    public int stateTenCount = 0;

    /**
     * Counts call-reply frames in a row with emergency set; the stop callback fires only on the
     * first, and any frame without emergency resets it to 0.
     */
    public int emergencyCallCount = 0;

    /**
     * Times from SystemClock.elapsedRealtime in ms. The first three limit logging to one entry per
     * frame type per 180000 ms (3 minutes); lastArrowDisplayTime holds the time of the last
     * non-zero arrow. All start at 0, so the first check compares against device uptime.
     */
    public long lastDisplayLogTime, lastDisplayExtendLogTime, lastCalledElevatorLogTime, lastArrowDisplayTime;

    /**
     * Passed to CrashReporterFactory.getInstance on every log call; this class never assigns it.
     */
    public Context context;

    public CommunicateWorker() {
        // An empty running info makes the first incoming frames differ from defaults and so
        // produce an update callback.
        elevatorInfo = new ElevatorAllRunningInfo();
        modelFactory = new SendFrameFactory();
    }

    public void setCallback(final ElevatorCallback callback) {
        this.callback = callback;
        modelFactory.setStatus(callback);

    }


    /**
     * 重置状态计数，并按状态回调未取消的事件
     *
     * @param status 332为断电上报状态
     */
    public void checkEvents(int status) {
        // Zeroing all three counters means a new breakdown, maintenance or state 10 episode again
        // needs two fresh frames before it is reported; the guards only skip writes that change
        // nothing.
        if (breakDownCount != 0) {
            breakDownCount = 0;
        }
        if (repairCount != 0) {
            repairCount = 0;
        }
        if (stateTenCount != 0) {
            stateTenCount = 0;
        }
        // Status 332 means power came back, so only the power-failure and auto-help events are
        // cancelled; any other status cancels maintenance, the state 10 notification and faults.
        switch (status) {
            case 332:
                // The power flag is cleared first; a 332 cancel is sent only if a battery event
                // was recorded (non-zero code) and is not already being cancelled.
                if (AppState.getInstance().isPowerFailure()) {
                    AppState.getInstance().setPowerFailure(false);
                    if (!AppState.getInstance().getUploadEvent().isBatteryOfferEventInCancle() && AppState.getInstance().getUploadEvent().getBatteryOfferEventCode() != 0) {
                        callback.onCancleElevatorBreak(332, true);
                    }

                }
                // Independent of the power flag: while an auto-help code is set and not being
                // cancelled, every 332 status sends a 334 cancel again.
                if (!(AppState.getInstance().getUploadEvent().getAutoHelpEventCode() == 0) && !AppState.getInstance().getUploadEvent().isAutoHelpEventInCancle()) {
                    callback.onCancleElevatorBreak(334, false);
                }
                break;
            default:
                // Because && binds tighter than ||, the cancel is sent when maintenance was
                // reported, or when a repair event code exists and is not being cancelled.
                if (AppState.getInstance().isMaintenanceReported() || !AppState.getInstance().getUploadEvent().isRepairEventInCancle() && AppState.getInstance().getUploadEvent().getRepairEventCode() != 0) {
                    callback.onCancleElevatorBreak(330, false);
                    AppState.getInstance().setMaintenanceReported(false);
                }
                if (AppState.getInstance().isNotificationsEnabled()) {
                    callback.onCancleElevatorBreak(333, false);
                    AppState.getInstance().setNotificationsEnabled(false);
                }
                if (AppState.getInstance().isFaultReported()) {
                    // A fault cancel is sent with code 0 and true, whatever fault code was
                    // reported.
                    callback.onCancleElevatorBreak(0, true);
                    AppState.getInstance().setFaultReported(false);
                }
                if (!(AppState.getInstance().getUploadEvent().getAutoHelpEventCode() == 0) && !AppState.getInstance().getUploadEvent().isAutoHelpEventInCancle()) {
                    callback.onCancleElevatorBreak(334, false);
                }
                break;
        }

    }

    /**
     * 呼梯请求帧
     */
    public BaseSendModel getCallElevatorModel() {

        // Each of these frame getters only delegates to modelFactory; the frame contents are
        // decided there.
        return modelFactory.createCallElevatorModel();
    }

    /**
     * 测试帧
     */
    public BaseSendModel getTestSendModel(ModelTest modelTest) {

        return modelFactory.createTestModel(modelTest);
    }

    /**
     * 读注册码帧
     */
    public BaseSendModel getReadRegCodeModel() {

        return modelFactory.createReadRegCodeModel();
    }

    public BaseSendModel getUpdateFrame(boolean startBootLoader) {

        return modelFactory.createUpdateFrame(startBootLoader);
    }

    /**
     * 写注册码帧
     */
    public BaseSendModel getWriteRegCodeModel() {

        return modelFactory.createWriteRegCodeModel();
    }

    /**
     * 故障码上报
     *
     * @param errorCode
     */
    public final void reportFault(int errorCode) {
        // Codes 37, 66 and 0 are always reported with isBreak true; any other code gets isBreak
        // true only if ValidCodes.filterCode returns non-null. For example, code 12 with a null
        // filter result becomes reportEvent(12, true, false), which fires onElevatorBreak(12,
        // false).
        switch (errorCode) {
            case 37:
                reportEvent(errorCode, true, true);
                break;
            case 66:
                reportEvent(errorCode, true, true);
                break;
            case 0:
                reportEvent(errorCode, true, true);
                break;
            default:
                if (ValidCodes.filterCode(String.valueOf(errorCode)) != null) {
                    reportEvent(errorCode, true, true);
                } else {
                    reportEvent(errorCode, true, false);
                }
                break;
        }
    }

    public void onReceive(BaseReceiveModel base) {
        // The first matching type wins; a model of any other type is ignored without logging.
        if (base instanceof ReceiveModelDisplay) {
            // With lastDisplayLogTime at 100000 ms, a frame at 250000 ms is not logged (150000 is
            // not over 180000), while one at 290000 ms is logged and becomes the new mark.
            if (SystemClock.elapsedRealtime() - lastDisplayLogTime > 180000) {
                lastDisplayLogTime = SystemClock.elapsedRealtime();
                CrashReporterFactory.getInstance(context).log(TAG, "显示帧不为空" + base.toString(), 3);
            }
            handleDisplay((ReceiveModelDisplay) base);
        } else if (base instanceof ReceiveModelDisplayExtend) {
            if (SystemClock.elapsedRealtime() - lastDisplayExtendLogTime > 180000) {
                lastDisplayExtendLogTime = SystemClock.elapsedRealtime();
                CrashReporterFactory.getInstance(context).log(TAG, "显示帧扩展帧不为空" + base.toString(), 3);
            }
            handleDisplayExtend((ReceiveModelDisplayExtend) base);
        } else if (base instanceof ReceiveModelCalledElevator) {
            if (SystemClock.elapsedRealtime() - lastCalledElevatorLogTime > 180000) {
                lastCalledElevatorLogTime = SystemClock.elapsedRealtime();
                CrashReporterFactory.getInstance(context).log(TAG, "呼梯回复帧不为空" + base.toString(), 3);
            }
            // onElevatorReset fires after every call-reply frame, once handleCalledElevator has
            // updated state and run its own callbacks.
            handleCalledElevator((ReceiveModelCalledElevator) base);
            callback.onElevatorReset();
        } else if (base instanceof ReceiveModelReadRegCode) {
            CrashReporterFactory.getInstance(context).log(TAG, "读注册码帧不为空" + base.toString(), 3);
            handleReadRegCode((ReceiveModelReadRegCode) base);
        } else if (base instanceof ReceiveModelReadTime) {
            CrashReporterFactory.getInstance(context).log(TAG, "读时间帧不为空" + base.toString(), 3);
            handleReadTime((ReceiveModelReadTime) base);
        } else if (base instanceof ReceiveModelWriteRegCode) {
            CrashReporterFactory.getInstance(context).log(TAG, "写注册码帧不为空" + base.toString(), 3);
            handleWriteRegCode((ReceiveModelWriteRegCode) base);
        } else if (base instanceof ReceiveModelWriteTime) {
            CrashReporterFactory.getInstance(context).log(TAG, "写时间a帧不为空" + base.toString(), 3);
            handleWriteTime((ReceiveModelWriteTime) base);
        } else if (base instanceof ReceiveModelWriteOnOrOffTime) {
            CrashReporterFactory.getInstance(context).log(TAG, "写开关机时间帧不为空" + base.toString(), 3);
            handleWriteOnOffTime((ReceiveModelWriteOnOrOffTime) base);
        } else if (base instanceof ReceiveModelTest) {
            CrashReporterFactory.getInstance(context).log(TAG, "收到测试帧" + base.toString(), 3);
            ReceiveModelTest modelTest = (ReceiveModelTest) base;
            // Test replies are forwarded to AIDL clients as a new ModelTest built from their cmd,
            // length and data.
            AidlCallbackManager.getInstance().dispatchTest(new ModelTest(modelTest.getCmd(), modelTest.getLength(), modelTest.getData()));
        }

    }

    /**
     * 呼梯回复帧
     *
     * @param receiveModelCalledElevator
     */
    public final void handleCalledElevator(ReceiveModelCalledElevator receiveModelCalledElevator) {
        // Mask bits in this method: 8 arrive, 16 save-energy or baud rate, 32 battery, 64 power
        // supply, 128 active lights, 256 door state, 512 close delay, 4096 door voice. Display
        // frames use 1, 2 and 4, and extended frames use 0x800 and 0x10.
        int tag = 0;
        //电梯信息比较
        if (elevatorInfo.getArdBattery() != receiveModelCalledElevator.getArdBattery()) {
            tag |= 32;
        }
        if (elevatorInfo.getPowerSupply() != receiveModelCalledElevator.getPowerSupply()) {
            tag |= 64;
            // Only a change of power supply is acted on. A new value of 1 reports 332 with a
            // callback, and any other value counts as restoration through checkEvents(332), which
            // also zeroes the counters.
            if (receiveModelCalledElevator.getPowerSupply() == 1) { //断电上报
                reportEvent(332, true, true);
            } else {
                checkEvents(332);
            }

        }
        if (elevatorInfo.getArrive() != receiveModelCalledElevator.getArrive()) {
            tag |= 8;
        }
        if (elevatorInfo.getSaveEnergy() != receiveModelCalledElevator.getSaveEnergy()) {
            tag |= 16;
        }
        if (elevatorInfo.getBaudRate() != receiveModelCalledElevator.getBaudRate()) {
            tag |= 16;
        }
        // Lights are compared by size first, then element by element only when the sizes match;
        // the first mismatch sets 128 and stops the loop.
        if (receiveModelCalledElevator.getActiveLight().size() != elevatorInfo.getActiveLight().size()) {
            tag |= 128;
        } else {
            for (int i = 0; i < receiveModelCalledElevator.getActiveLight().size(); i++) {
                if (((Integer) receiveModelCalledElevator.getActiveLight().get(i)).intValue() != ((Integer) elevatorInfo.getActiveLight().get(i)).intValue()) {
                    tag |= 128;
                    break;
                }
            }
        }
        if (elevatorInfo.getDoorAState() != receiveModelCalledElevator.getDoorA() || elevatorInfo.getDoorBState() != receiveModelCalledElevator.getDoorB()) {
            tag |= 256;
        }
        if (elevatorInfo.getDoorAVoice() != receiveModelCalledElevator.getDoorAVoice()
                || elevatorInfo.getDoorBVoice() != receiveModelCalledElevator.getDoorBVoice()) {
            tag |= 256 << 4;
        }
        if (elevatorInfo.getDoorACloseDelay() != receiveModelCalledElevator.getDoorACloseDelay()
                || elevatorInfo.getDoorBCloseDelay() != receiveModelCalledElevator.getDoorBCloseDelay()) {
            tag |= 256 << 1;
        }
        // Both copies are updated whenever any bit is set, but the callback is skipped when the
        // mask is exactly 16. A baud rate change alone (16) is stored silently, while baud plus
        // arrival (24) is passed on.
        if (tag != 0) {
            AppState.getInstance().getRunningInfo().setData(receiveModelCalledElevator);
            elevatorInfo.setData(receiveModelCalledElevator);
            //当对比参数不相同，回调给应用层处理
            if (tag != 0x00000010) {//过滤比特率
                callback.onAllRunningInfoUpdate(elevatorInfo, tag);//实时数据变更回调上去
            }
        }
        // For emergency values 1, 1, 1, 0, 1 in successive frames, the stop callback fires on the
        // first and fifth frames only.
        if (receiveModelCalledElevator.getEmergency() == 1) {
            AppLog.debugWithTag(TAG, "getEmergencyCallTimes" + emergencyCallCount);
            if (emergencyCallCount == 0) {
                callback.onElevatorEmergencyStop();
            }
            emergencyCallCount++;
        } else {
            emergencyCallCount = 0;
        }
    }

    /**
     * 显示帧变更
     *
     * @param receiveModelDisplay
     */
    public final void handleDisplay(ReceiveModelDisplay receiveModelDisplay) {
        //重连清除数据
        if (AppState.getInstance().isMcuUpdating()) {
            // While the MCU is updating, each display frame clears the notified flag and resets
            // the cache, so the first frames after the update compare against defaults and report
            // a full change.
            AppState.getInstance().setNotified(false);
            elevatorInfo = new ElevatorAllRunningInfo();
        }
        // State 0 counts as normal running and runs checkEvents(1); states other than 0, 6, 7 and
        // 10 leave the counters untouched.
        switch (receiveModelDisplay.getElevatorState()) {
            case 7://故障状态
                if (!AppState.getInstance().isMaintenanceReported()) {
                    breakDownCount += 1;
                }
                AppLog.errorWithTag(TAG, "switch elevator state in break down");
                break;
            case 0:
                checkEvents(1);
                break;
            case 6://电梯维护状态
                if (!AppState.getInstance().isMaintenanceReported()) {
                    // The callback fires only when no repair event exists or it is being
                    // cancelled; otherwise 330 just sets the flag. Either way maintenanceReported
                    // becomes true, which stops further counting until checkEvents clears it.
                    if (++repairCount >= 2) {
                        if (AppState.getInstance().getUploadEvent().getRepairEventCode() == 0L) {
                            reportEvent(330, true, false);
                        } else if (AppState.getInstance().getUploadEvent().isRepairEventInCancle()) {
                            reportEvent(330, true, false);
                        } else {
                            reportEvent(330, false, false);
                        }
                    }
                }
                break;
            case 10:
                if (!AppState.getInstance().isNotificationsEnabled()) {
                    if (++stateTenCount >= 2) {
                        // With isClear false no callback fires here; the flag set by 333 is later
                        // turned into a 333 cancel by checkEvents.
                        reportEvent(333, false, false);
                    }
                }
                break;
        }
        int tag = 0;
        // The floor is compared with equals, state and arrow by value; the bits 1, 2 and 4 can
        // combine, e.g. floor and arrow changing gives 5.
        if (!elevatorInfo.getDisplayFloor().equals(receiveModelDisplay.getDisplayFloor())) {
            tag |= 0x1;//0001
        }
        if (elevatorInfo.getElevatorState() != receiveModelDisplay.getElevatorState()) {
            tag |= 0x2;//0010
        }
        if (elevatorInfo.getArrowDisplay() != receiveModelDisplay.getArrowDisplay()) {
            tag |= 0x4;//0100
        }

        // Since lastArrowDisplayTime starts at 0, the first zero arrow after more than 5 minutes
        // of uptime allows reboot even if no arrow was ever seen.
        if (receiveModelDisplay.getArrowDisplay() == 0) {
            // rebootAllowed turns true only after the arrow has been 0 for over 300000 ms (5 minutes)
            // since the last non-zero arrow. Any arrow resets this.
            if (SystemClock.elapsedRealtime() - lastArrowDisplayTime > 5 * 60 * 1000L) {
                AppState.getInstance().setRebootAllowed(true);
            }
        } else {
            lastArrowDisplayTime = SystemClock.elapsedRealtime();
            AppState.getInstance().setRebootAllowed(false);
        }

        // Unlike the other two handlers, any non-zero mask here reaches the callback.
        if (tag != 0) {
            AppState.getInstance().getRunningInfo().setData(receiveModelDisplay);
            elevatorInfo.setData(receiveModelDisplay);
            callback.onAllRunningInfoUpdate(elevatorInfo, tag);
        }
        // State 0x1a toggles elevatorLinkLost. The callback fires once when entering the state and once
        // when leaving it, not on every frame.
        if (receiveModelDisplay.getElevatorState() == 0x1a) {
            if (!AppState.getInstance().isElevatorLinkLost()) {
                AppState.getInstance().setElevatorLinkLost(true);
                CrashReporterFactory.getInstance(context).log(TAG, "与电梯通讯中断", 3);
                callback.onElevatorLinkChanged();
            }
        } else {
            if (AppState.getInstance().isElevatorLinkLost()) {
                AppState.getInstance().setElevatorLinkLost(false);
                CrashReporterFactory.getInstance(context).log(TAG, "与电梯通讯连接上", 3);
                callback.onElevatorLinkChanged();
            }
        }
    }

    /**
     * handleDisplayExtend:显示帧扩展帧.
     *
     * @param receiveModelDisplayExtend
     */
    public final void handleDisplayExtend(ReceiveModelDisplayExtend receiveModelDisplayExtend) {
        // Both error codes share bit 0x800, so the mask does not tell which one changed; bit 0x10
        // marks a new MCU version.
        int tag = 0;
        if (elevatorInfo.getControlCabinetErrorCode() != receiveModelDisplayExtend.getControlCabinetErrorCode()) {
            tag |= 0x800;
        }
        if (elevatorInfo.getDoorErrorCode() != receiveModelDisplayExtend.getDoorErrorCode()) {
            tag |= 0x800;
        }
        if (elevatorInfo.getMcuSoftWareVersion() != receiveModelDisplayExtend.getMcuSoftWareVersion()) {
            tag |= 0x000010;
            // The version is stored as a string before the callback. True is passed when a known
            // non-zero version was replaced, and false when the cache still held 0, as on the
            // first extended frame or after a cache reset.
            AppState.getInstance().setMcuVersion(String.valueOf(receiveModelDisplayExtend.getMcuSoftWareVersion()));
            if (elevatorInfo.getMcuSoftWareVersion() != 0) {
                callback.onMcuVersionCallback(true);
            } else {
                callback.onMcuVersionCallback(false);
            }
        }
        // Runs on every extended frame while at least two state 7 frames are counted, so a
        // non-zero code is reported again on each frame. The door code is handled before the
        // cabinet code, and both can be reported from one frame.
        if (breakDownCount >= 2 && !AppState.getInstance().isMaintenanceReported()) {
            if (receiveModelDisplayExtend.getDoorErrorCode() != 0) {
                // With no break event recorded, or one being cancelled, the code goes through
                // reportFault and fires a callback; otherwise reportEvent only sets the flag.
                if (AppState.getInstance().getUploadEvent().getBreakEventCode() == 0L) {
                    reportFault(receiveModelDisplayExtend.getDoorErrorCode());
                } else if (AppState.getInstance().getUploadEvent().isBreakEventInCancle()) {
                    reportFault(receiveModelDisplayExtend.getDoorErrorCode());
                } else {
                    reportEvent(receiveModelDisplayExtend.getDoorErrorCode(), false, false);
                }
            }
            if (receiveModelDisplayExtend.getControlCabinetErrorCode() != 0) {
                if (AppState.getInstance().getUploadEvent().getBreakEventCode() == 0L) {
                    reportFault(receiveModelDisplayExtend.getControlCabinetErrorCode());
                } else if (AppState.getInstance().getUploadEvent().isBreakEventInCancle()) {
                    reportFault(receiveModelDisplayExtend.getControlCabinetErrorCode());
                } else {
                    reportEvent(receiveModelDisplayExtend.getControlCabinetErrorCode(), false, false);
                }
            }
        }

        if (tag != 0) {
            AppState.getInstance().getRunningInfo().setData(receiveModelDisplayExtend);
            elevatorInfo.setData(receiveModelDisplayExtend);
            // A mask of exactly 0x10 means only the version changed; it is stored but the
            // running-info callback is skipped.
            if (tag != 0x000010) {//仅版本变化时不回调
                callback.onAllRunningInfoUpdate(elevatorInfo, tag);
            }
        }
    }

    /**
     * 读注册码回复：本地无注册码或与mcu注册码不一致时保存mcu的注册码
     *
     * @param receiveModelReadRegCode
     */
    public final void handleReadRegCode(ReceiveModelReadRegCode receiveModelReadRegCode) {
        // An MCU reply counts as missing when the model is null, its string is empty or its
        // RegCodeModel is null. With no local code, a missing reply reports failure and a present
        // one is saved; with a local code, a missing reply is only logged and a differing one is
        // saved.
        if (AppState.getInstance().getRegCode() == null) {
            if (receiveModelReadRegCode == null || TextUtils.isEmpty(receiveModelReadRegCode.getRegCodeString()) || receiveModelReadRegCode.getRegCodeModel() == null) {
                CrashReporterFactory.getInstance(context).log(TAG, "mcu的注册码为空，本地注册码为空，直接报错", 3);
                callback.onRegisterResult(false, false);

            } else {
                CrashReporterFactory.getInstance(context).log(TAG, "mcu的注册码不为空，本地注册码为空，保存注册码", 3);
                saveRegCode(receiveModelReadRegCode.getRegCodeModel(), receiveModelReadRegCode.getRegCodeString());
            }

        } else {
            if (receiveModelReadRegCode == null || TextUtils.isEmpty(receiveModelReadRegCode.getRegCodeString()) || receiveModelReadRegCode.getRegCodeModel() == null) {
                CrashReporterFactory.getInstance(context).log(TAG, "mcu的注册码为空，本地注册码不为空，直接报错", 3);
            } else {
                // Codes are compared with equals on RegCodeModel, so saving happens only when the
                // MCU code differs from the one held in AppState.
                if (!receiveModelReadRegCode.getRegCodeModel().equals(AppState.getInstance().getRegCode())) {
                    CrashReporterFactory.getInstance(context).log(TAG, "mcu的注册码和本地注册码不一样，保存注册码", 3);
                    saveRegCode(receiveModelReadRegCode.getRegCodeModel(), receiveModelReadRegCode.getRegCodeString());
                }
            }
        }

    }

    /**
     * 注册码保存逻辑
     *
     * @param regCodeModel
     * @param regCodeString
     */
    public final void saveRegCode(final RegCodeModel regCodeModel, final String regCodeString) {
        // The save runs on AsyncExecutor, so this method returns at once and AppState and
        // onRegisterResult are updated later on that executor's thread.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils fileUtils = new FileUtils();
                    File parentDir = new File(PathBuilder.appPath());
                    // The result of mkdirs is not checked; a directory that cannot be created
                    // shows up as a failed write or an exception below.
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    StringBuilder regCodeModelStringBuilder = new StringBuilder();
                    // The file holds the code string and its length, e.g. string ABC with length
                    // 16 gives ABC,Length=16.
                    regCodeModelStringBuilder.append(regCodeString + "," + "Length" + "=" + String.valueOf(regCodeModel.getLength()));
                    File regCodeFile = new File(PathBuilder.appPath("/reg_code.txt"));
                    // The old file is deleted before writing, so a failed write leaves no file and
                    // the in-memory code is cleared as well.
                    if (regCodeFile.exists()) {
                        regCodeFile.delete();
                    }
                    boolean result = fileUtils.writeFileWithCharset(PathBuilder.appPath("/reg_code.txt"), regCodeModelStringBuilder.toString(), "utf-8");
                    if (!result) {
                        // Clearing the code makes the next read reply take the no-local-code path
                        // again.
                        AppState.getInstance().setRegCode(null);
                        CrashReporterFactory.getInstance(context).log(TAG, "保存注册码失败", 3);
                        callback.onRegisterResult(false, false);
                    } else {
                        AppState.getInstance().setRegCode(regCodeModel);
                        callback.onRegisterResult(true, false);
                        CrashReporterFactory.getInstance(context).log(TAG, "保存注册码成功", 3);
                    }
                } catch (Exception e) {
                    // Any exception in the save path, including from PathBuilder or the write,
                    // ends the same way as a failed write.
                    AppState.getInstance().setRegCode(null);
                    callback.onRegisterResult(false, false);

                    CrashReporterFactory.getInstance(context).log(TAG, "保存注册码出错" + e.toString(), 3);
                }

            }
        });

    }

    public final void handleReadTime(ReceiveModelReadTime receiveModelReadTime) {
    }

    public final void handleWriteOnOffTime(ReceiveModelWriteOnOrOffTime receiveModelWriteOnOrOffTime) {
        receiveModelWriteOnOrOffTime.getErrorCode();
    }

    public final void handleWriteRegCode(ReceiveModelWriteRegCode receiveModelWriteRegCode) {
        // This reply is only logged; it changes no state and fires no callback.
        if (receiveModelWriteRegCode.getErrorCode() == 1) {
            CrashReporterFactory.getInstance(context).log(TAG, "写入mcu注册码成功", 3);
        } else {
            CrashReporterFactory.getInstance(context).log(TAG, "读取mcu注册码成功", 3);

        }
    }


    public final void handleWriteTime(ReceiveModelWriteTime receiveModelWriteTime) {
        receiveModelWriteTime.getErrorCode();
    }


    /**
     * Codes 330 to 333 each set their own flag. Every other code, including fault codes, sets
     * faultReported. The callback runs only when isClear is true, and isBreak is passed to it.
     */
    public void reportEvent(int code, boolean isClear, boolean isBreak) {
        // Flags are set even when isClear is false; this is how handleDisplay stops counting after
        // a silent report. For example, reportEvent(330, false, false) sets maintenanceReported
        // and fires no callback.
        switch (code) {
            case 330:
                AppState.getInstance().setMaintenanceReported(true);
                break;
            case 331:
                AppState.getInstance().setMcuLinkLost(true);
                break;
            case 332:
                AppState.getInstance().setPowerFailure(true);
                break;
            case 333:
                AppState.getInstance().setNotificationsEnabled(true);
                break;
            default:
                AppState.getInstance().setFaultReported(true);
                break;
        }
        if (isClear) {
            callback.onElevatorBreak(code, isBreak);
        }
    }
}
