/*
 * Relays rescue-panel commands to the MCU serial controller and turns the controller's elevator
 * callbacks into toasts, AIDL broadcasts, activity launches and reports to the IoT port proxy.
 * Each setter first stores the requested state in a volatile field and then sends one dispatcher
 * command, so the ElevatorCallback getters report the new value immediately. The instance
 * registers itself as the dispatcher's model listener in its constructor, so MCU events come back
 * through the overridden callback methods. Toasts are posted to a handler bound to the main
 * looper.
 */
package app.iot.service;

import android.os.Handler;
import android.os.Looper;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.R;
import com.welvodor.iot.RescueActivity;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelElevatorState;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;
import com.welvodor.iot.aidl.model.ModelRegCode;
import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;

import app.aidl.AidlCallbackManager;
import app.crash.CrashReporterFactory;
import app.device2.PackageUtils;
import app.device2.ToastUtil;
import app.serial.protocol.McuSerialController;
import app.settings.AppState;
import app.settings.PrefsStore;

/**
 * 救援程序的中转控制器
 */
public class RescueController   implements ElevatorCallback {
    /**
     * 主线程handler
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created once in the constructor; every command and the listener registration go through it.
     */
    public McuSerialController dispatcher;
    /**
     * Volatile so a getter on another thread sees the latest write.
     */
    public volatile boolean openDoor;
    public volatile boolean openDoorDelay;
    public volatile boolean closeDoor;
    public volatile boolean shutdownForbidden;
    public volatile boolean lightOn;
    public volatile boolean fanOn;
    public volatile int callFloor;

    /**
     * Opens the serial link; the listener is already registered by the constructor, so events
     * arriving right after opening reach this instance.
     */
    public void start(){
        dispatcher.initSerialPort();
    }

    public void startMcuUpdate(){
        dispatcher.startUpdate();

    }

    /**
     * The floor is also passed as the query argument, so callers need no second call to report it.
     */
    public void setCallFloor(int floor){
        // Stored before sending, so getCallFloor reports the requested floor straight away.
        callFloor = floor;
        dispatcher.sendQueryStatus(floor);
    }

    public void submitTest(ModelTest test){
        dispatcher.sendTestModel(test);
    }

    /**
     * Any value other than 1 clears the flag, so 0 and 2 both give isOpenDoor false, while the raw
     * int is still sent unchanged.
     */
    public void setOpenDoor(int openDoor){
        this.openDoor = openDoor == 1;
        dispatcher.sendReadRegister(openDoor);
    }

    /**
     * Same rule as setOpenDoor: only 1 sets the flag, and the original int goes to the dispatcher.
     */
    public void setOpenDoorDelay(int openDoorDelay){
        this.openDoorDelay = openDoorDelay == 1;
        dispatcher.sendHeartbeat(openDoorDelay);
    }

    public void setCloseDoor(int closeDoor){

        this.closeDoor = closeDoor == 1;
        dispatcher.sendSetParameter(closeDoor);
    }

    /**
     * The flag is written before the dispatcher call, so isLightOn already reports true even if
     * the send throws.
     */
    public void turnOnLight() {
        lightOn = true;
        dispatcher.sendRebootCommand();
    }

    public void turnOffLight() {
        lightOn = false;
        dispatcher.sendVersionQuery();
    }
    public void turnOnFan() {
        fanOn = true;
        dispatcher.sendInfoQuery();
    }

    public void turnOffFan() {
        fanOn = false;
        dispatcher.sendStatusRequest();
    }


    public void finishRegister() {
        dispatcher.sendCalibration();
    }

    public void reset(){
        dispatcher.sendResetCommand();
    }

    /**
     * A null listener is ignored, and the previously registered listener stays in place.
     */
    public void setListener(ElevatorCallback listener){
        if(listener != null)
            dispatcher.setModelListener(listener);
    }

    /**
     * Releases the dispatcher; start must be called again before more commands are sent.
     */
    public void pause(){
        dispatcher.release();
    }


    /**
     * Light and fan flags are restored from preferences under "light_state" and "fan_state", with
     * false passed as the default; the door flags and callFloor start at false and 0.
     */
    public RescueController(){
        dispatcher = new McuSerialController();
        setListener(this);
        lightOn =(Boolean) PrefsStore.getInstance().get(ADPlayerApp.getAppContext(),"light_state",false);
        fanOn =(Boolean) PrefsStore.getInstance().get(ADPlayerApp.getAppContext(),"fan_state",false);

    }



    /**
     * The holder's static field is created when InstanceHolder is first used, so the serial
     * controller is not built until this is called.
     */
    public static RescueController getInstance(){
        return RescueController.InstanceHolder.get();
    }

    public static class InstanceHolder{
        public static final RescueController INSTANCE = new RescueController();

        public static RescueController get(){
            return INSTANCE;
        }
    }

    //ElevatorCallback 的回调方法
    @Override
    public boolean isOpenDoor() {
        return openDoor;
    }

    @Override
    public int getCallFloor() {
        return callFloor;
    }

    @Override
    public boolean isOpenDoorDelay() {
        return openDoorDelay;
    }

    @Override
    public boolean isCloseDoor() {
        return closeDoor;
    }

    @Override
    public boolean isShutdownForbidden() {
        return shutdownForbidden;
    }

    @Override
    public boolean isFanOn() {
        return fanOn;
    }

    @Override
    public boolean isLightOn() {
        return lightOn;
    }

    @Override
    public void onElevatorReset() {
        reset();
    }

    @Override
    public void onElevatorLinkChanged() {
        // A lost or restored elevator link only resets the transport.
        IotPortProxy.current().resetTransport();

    }

    @Override
    public int getDoorState() {
        // 按页面序号返回状态值：0 -> 129，1 -> 130，其余 -> 131
        if(AppState.getInstance().getDoorSide()==0){
            return 129;
        }else if(AppState.getInstance().getDoorSide()==1){
            return 130;
        }else{
            return 131;
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccess, boolean checkSum) {
            // The toasts are posted to mainHandler, so they run on the main thread whichever
            // thread delivers this callback.
            if (!isSuccess) {
                // 获取注册失败
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ADPlayerApp.getAppContext(), "获取注册码失败！！！！");
                    }
                });

            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ADPlayerApp.getAppContext(), "获取注册码成功！！！！");
                    }
                });
                //注册码
                ModelRegCode modelRegCode = new ModelRegCode();
                // Only a successful result sends the stored registration code to AIDL clients.
                modelRegCode.setData(AppState.getInstance().getRegCode());
                AidlCallbackManager.getInstance().dispatchRegCode(modelRegCode);
            }
        // Checked separately from isSuccess, so a failed result with checkSum true still triggers
        // finishRegister.
        if(checkSum){
            finishRegister();
        }
    }

    @Override
    public void onElevatorEmergencyStop() {
        // Any emergency stop opens the rescue screen with its default intent; no state is changed
        // here.
        ADPlayerApp.getAppContext().startActivity(RescueActivity.createDefaultIntent());
    }

    @Override
    public void onAllRunningInfoUpdate(ElevatorAllRunningInfo allRunningInfo, int changedFields) {
        ModelElevatorState model = new ModelElevatorState();
        // The changed-field mask is passed along unchanged, so clients can tell which parts of the
        // running info were updated.
        model.setData(allRunningInfo,changedFields);
        AidlCallbackManager.getInstance().dispatchElevatorState(model);
    }

    @Override
    public void onMcuVersionCallback(boolean isAfterUpdateVersion) {

        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "onCallbackMcuVersion 当前mcu版本号"+AppState.getInstance().getMcuVersion()+" " +
                "APP保存的mcu版本号21051302isAfterUpdateVersion:"+isAfterUpdateVersion,3);
        // Calling equals on the literal also covers a null stored version: it counts as a mismatch
        // and starts the update. Because this check comes before the branch below, an update can
        // start even when isAfterUpdateVersion is true.
        if(!"21051302".equals(AppState.getInstance().getMcuVersion())){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ADPlayerApp.getAppContext(), "开始更新mcu程序！");

                    }
                });
                startMcuUpdate();
        }
        // Both branches send the MCU version to clients; only the branch taken before an update
        // also sends the app's version name and code, while the after-update branch shows a
        // success toast instead.
        if(isAfterUpdateVersion){
            ModelMcuVersionModel modelMcuVersionModel = new ModelMcuVersionModel();
            modelMcuVersionModel.setData(AppState.getInstance().getMcuVersion());
            AidlCallbackManager.getInstance().dispatchMcuVersion(modelMcuVersionModel);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(ADPlayerApp.getAppContext(), "更新mcu程序成功！！");

                }
            });

        }else{
            ModelMcuVersionModel modelMcuVersionModel = new ModelMcuVersionModel();
            modelMcuVersionModel.setData(AppState.getInstance().getMcuVersion());
            AidlCallbackManager.getInstance().dispatchMcuVersion(modelMcuVersionModel);

            ModelAppVersionInfo modelAppVersionInfo = new ModelAppVersionInfo();
            modelAppVersionInfo.setVersionName(PackageUtils.getVersionName(ADPlayerApp.getAppContext()));
            modelAppVersionInfo.setVersionCode(PackageUtils.getVersionCode(ADPlayerApp.getAppContext()));
            AidlCallbackManager.getInstance().dispatchAppVersion(modelAppVersionInfo);
        }
    }



    @Override
    public void onElevatorBreak(int reason,boolean state) {

        // The four listed reasons each log and return early; every other reason falls through to
        // the generic breakdown path below.
        switch (reason){
            case 300:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:auto recognize!! 自动故障识别",3);
                return;
            case 330:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:repair!!",3);
                // Reported with detail 0, while the generic path below passes the raw reason.
                IotPortProxy.current().reportBreak(4,0);
                return;
            case 331:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:lost connect mcu!!",3);
                // A lost MCU link is handled the same way as onElevatorLinkChanged: the transport
                // is reset and nothing is reported.
                IotPortProxy.current().resetTransport();
                return;
            case 332:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:lost energy!!",3);
                IotPortProxy.current().reportBreak(5,0);
                ADPlayerApp.getAppContext().startActivity(RescueActivity.createToastIntent(ADPlayerApp.getAppContext().getString(R.string.warning_power_failure)));
                return;
        }

        // Example: reason 301 matches no case, so reportBreak(3, 301) is sent and the breakdown
        // warning screen is opened.
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:auto help!!",3);
        // 上传故障码
        IotPortProxy.current().reportBreak(3,reason);
        // 提示故障信息
        ADPlayerApp.getAppContext().startActivity(RescueActivity.createToastIntent(ADPlayerApp.getAppContext().getString(R.string.warning_breakdown)));

    }
    @Override
    public void onCancleElevatorBreak(int reason,boolean state) {

        // Unlike onElevatorBreak, 334 has its own case here, so its cancellation sends alarm 1
        // instead of the generic 3.
        switch (reason){
            case 300:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "breakEvent:auto recognize!! 取消故障识别",3);
                return;
            case 330:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "取消检修",3);
                // The upload-event flag is set before the alarm is sent, so whatever
                // sendAlarmEvent reads already sees the cancellation.
                AppState.getInstance().getUploadEvent().setRepairEventInCancle(true);
                IotPortProxy.current().sendAlarmEvent(4);
                return;
            case 331:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "取消与mcu的通讯中断",3);
                IotPortProxy.current().resetTransport();
                return;
            case 332:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "取消外部断电",3);
                AppState.getInstance().getUploadEvent().setBatteryOfferEventInCancle(true);
                IotPortProxy.current().sendAlarmEvent(5);
                return;
            case 334:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "取消困人",3);
                AppState.getInstance().getUploadEvent().setAutoHelpEventInCancle(true);
                IotPortProxy.current().sendAlarmEvent(1);
                return;
        }

        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanMcuPortProxy", "取消故障",3);
        // Cancellations for reasons without a case follow the generic path and send alarm 3,
        // matching the code used by the generic report in onElevatorBreak.
        AppState.getInstance().getUploadEvent().setBreakEventInCancle(true);
        IotPortProxy.current().sendAlarmEvent(3);


    }


}
