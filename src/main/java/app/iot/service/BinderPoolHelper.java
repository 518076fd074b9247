/*
 * Hands out two binder stubs by code: one lets a remote client register and unregister callbacks
 * with AidlCallbackManager, the other takes settings and commands from that client. The command
 * stub usually persists each value through PrefsStore, mirrors it into AppState and then acts on
 * RescueController or IotPortProxy. Only the status callback is linked to the shared death
 * recipient, and its death also drops the stored IIotCallback. The two callback fields are written
 * both by the registration methods and by binderDied.
 */
package app.iot.service;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelAuthorizedUser;
import com.welvodor.iot.aidl.model.ModelFloorComparisonTable;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelRegCode;
import com.welvodor.iot.aidl.model.ModelRescuePhone;
import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.aidl.model.ModelWeatherInfo;

import app.aidl.AidlCallbackManager;
import app.aidl.IAutoTestCallback;
import app.aidl.ICall;
import app.aidl.IElevatorCallback;
import app.aidl.IIotCallback;
import app.aidl.RegistCallback;
import app.device2.AppLog;
import app.settings.AppState;
import app.settings.PrefsStore;

import java.util.Arrays;

/**
 * binder池Helper
 */
public class BinderPoolHelper {
    /**
     * Context used for the PrefsStore writes of floor tables, rescue phones and version info; the
     * other setters use the application-wide context from ADPlayerApp instead.
     */
    private Context appContext;
    /**
     * Last IIotCallback passed to registerAlarmCallback, kept only so binderDied can unregister
     * it; it is never linked to death itself.
     */
    private IIotCallback libraryManager;
    private IElevatorCallback mediaManager;
    /**
     * Shared by each status callback in turn; at most one binder is linked to it at a time,
     * because registerStatusCallback unlinks the previous one before linking the new one.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "binderDied");
            Log.d("xiaomingBinderPoolHelper", "iLibraryManagerCopy binderDied");
            // Both callbacks are cleared although only the status callback's binder was linked, so
            // a dead client also loses its alarm registration.
            if (null != libraryManager) {
                AidlCallbackManager.getInstance().unregisterCallback(libraryManager);
                libraryManager = null;
            }
            if (null != mediaManager) {
                AidlCallbackManager.getInstance().unregisterCallback(mediaManager);

                //client端binder对象死亡
                mediaManager.asBinder().unlinkToDeath(deathRecipient, 0);
                mediaManager = null;
            }
        }
    };

    public BinderPoolHelper(Context context) {
        appContext = context;
    }


    /**
     * Stub returned for code 1; its methods only add to or remove from AidlCallbackManager, apart
     * from tracking the alarm and status callbacks.
     */
    private RegistCallback.Stub libraryStub = new RegistCallback.Stub() {
        @Override
        public void registerConfigCallback(IAutoTestCallback config) {
            AidlCallbackManager.getInstance().registerCallback(config);
        }

        @Override
        public void unregisterAlarmCallback(IIotCallback IotCallback) {
            AidlCallbackManager.getInstance().unregisterCallback(IotCallback);
        }

        @Override
        public void unregisterConfigCallback(IAutoTestCallback config) {
            AidlCallbackManager.getInstance().unregisterCallback(config);
        }

        @Override
        public void registerAlarmCallback(IIotCallback IotCallback) {
            // Each registration replaces the stored reference, so binderDied only unregisters the
            // latest alarm callback.
            libraryManager = IotCallback;
            AidlCallbackManager.getInstance().registerCallback(IotCallback);
        }

        @Override
        public void registerStatusCallback(IElevatorCallback StatusCallback) throws RemoteException {

            // Unlinking first keeps the recipient from firing for a replaced callback and then
            // clearing the new one.
            if (null != mediaManager) {
                mediaManager.asBinder().unlinkToDeath(deathRecipient, 0);
            }
            mediaManager = StatusCallback;
            AidlCallbackManager.getInstance().registerCallback(StatusCallback);
            // If the client process is already dead, linkToDeath throws RemoteException back to
            // the caller after the callback has been stored and registered.
            mediaManager.asBinder().linkToDeath(deathRecipient, 0);
        }

        @Override
        public void unregisterStatusCallback(IElevatorCallback statusCallback) {
            AidlCallbackManager.getInstance().unregisterCallback(statusCallback);
            // The underlying binders are compared, not the interface objects, so a different
            // wrapper around the tracked binder still clears it; unregistering any other callback
            // leaves mediaManager linked.
            if (null != mediaManager && null != statusCallback
                    && mediaManager.asBinder() == statusCallback.asBinder()) {
                mediaManager.asBinder().unlinkToDeath(deathRecipient, 0);
                mediaManager = null;
            }
        }
    };

    /**
     * Stub returned for code 2; each method logs its argument and then forwards it to PrefsStore,
     * AppState, RescueController or IotPortProxy.
     */
    private ICall.Stub deviceCallbackStub = new ICall.Stub() {


        @Override
        public void setFloorComparisonTables(ModelFloorComparisonTable[] modelFloorComparisonTable) {
            // A null array is ignored; a non-null one, even an empty one, is stored as a JSON
            // string under floor_comparison_list and then set in AppState, replacing the previous
            // table.
            if(null != modelFloorComparisonTable) {
                AppLog.debugWithTag("xiaomingBinderPoolHelper", "callFloorComparisonTable" + Arrays.asList(modelFloorComparisonTable).toString());
                String build = JSON.toJSONString(modelFloorComparisonTable);
                PrefsStore.getInstance().put(appContext,"floor_comparison_list",build);
                AppState.getInstance().setFloorComparisonTables(modelFloorComparisonTable);
            }
        }

        @Override
        public void setRescuePhones(ModelRescuePhone[] modelRescuePhone) {
            // Same pattern as the floor tables: saved as JSON under rescue_phone, then held in
            // AppState, where GlobalPhoneListener matches incoming numbers against it.
            if(null != modelRescuePhone) {
                AppLog.debugWithTag("xiaomingBinderPoolHelper", "callRescuePhone" + Arrays.asList(modelRescuePhone).toString());
                String build = JSON.toJSONString(modelRescuePhone);
                PrefsStore.getInstance().put(appContext,"rescue_phone",build);
                AppState.getInstance().setRescuePhones(modelRescuePhone);
            }
        }

        @Override
        public void setMode(int editMode) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "callElevator" + editMode);
            // The int is used directly as the floor to call.
            RescueController.getInstance().setCallFloor(editMode);
        }

        @Override
        public void setAuthorizedUser(ModelAuthorizedUser modelAuthorizedUser) {
            // Only logged; the user is neither stored nor forwarded.
            if(null != modelAuthorizedUser) {
                AppLog.debugWithTag("xiaomingBinderPoolHelper", "modelAuthorizedUser" + modelAuthorizedUser.toString());
            }
        }

        @Override
        public void setDeviceId(String cityName) throws RemoteException {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "start WeatherService cityName = " + cityName);
            // The argument is stored under city_location before startWeatherService runs.
            PrefsStore.getInstance().put(ADPlayerApp.getAppContext(),"city_location",cityName);
            IotPortProxy.current().startWeatherService();
        }

        @Override
        public void setEnabled(boolean onOffLight) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "turnOnOrOffLight" + onOffLight);

           // Saved under light_state first; true then turns the light on and false turns it off.
           PrefsStore.getInstance().put(ADPlayerApp.getAppContext(),"light_state",onOffLight);

            if(onOffLight){
                RescueController.getInstance().turnOnLight();
            }else{
                RescueController.getInstance().turnOffLight();
            }

        }

        @Override
        public void setVisible(boolean onOffFan) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "turnOnOrOffFan" + onOffFan);
            // As with the light, the flag is saved under fan_state and then selects turnOnFan or
            // turnOffFan.
            PrefsStore.getInstance().put(ADPlayerApp.getAppContext(),"fan_state",onOffFan);
            if(onOffFan){
                RescueController.getInstance().turnOnFan();
            }else{
                RescueController.getInstance().turnOffFan();
            }
        }

        @Override
        public void setState(int state) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "setFrontDoorOrBackDoor" + state);
            // The value is saved, used as the door side and then the controller is reset, in this
            // order.
            PrefsStore.getInstance().put(ADPlayerApp.getAppContext(),"elevator_door_state",state);
            AppState.getInstance().setDoorSide(state);
            RescueController.getInstance().reset();
        }

        @Override
        public void notifyAppVersion(final ModelAppVersionInfo versionInfo) throws RemoteException {
            // A null versionInfo skips only the storing and the start of reporting; the
            // registration code, the notified flag and the IoT message below are still handled.
            if(null != versionInfo) {
                AppLog.debugWithTag("xiaomingBinderPoolHelper", "postMediaAppVersionInfo" + versionInfo.toString());
                String appVersion = JSON.toJSONString(versionInfo);
                PrefsStore.getInstance().put(appContext,"media_app_info_version",appVersion);
                AppState.getInstance().setVersionInfo(versionInfo);
                IotPortProxy.current().startReporting();
            }
            //上报注册码
            if (null != AppState.getInstance().getRegCode()){
                ModelRegCode ModelRegCode = new ModelRegCode();
                ModelRegCode.setData(AppState.getInstance().getRegCode());
                AidlCallbackManager.getInstance().dispatchRegCode(ModelRegCode);
            }

            // Set before the message is dispatched, whether or not versionInfo was null.
            AppState.getInstance().setNotified(true);

            ModelIotMsg modelIotMsg = new ModelIotMsg();
            //4.上报天气信息
            if(null != AppState.getInstance().getConfigInfo() && null != AppState.getInstance().getConfigInfo().getWeather()) {
                if(AppState.getInstance().getConfigInfo().getWeather().size() > 0){
                    // One ModelWeatherInfo is built per weather entry, in order; for example,
                    // three entries give an array of length three with index i holding entry i.
                    // With no config, no list or an empty list, the weather field is left unset.
                    ModelWeatherInfo[] modelWeatherInfos = new ModelWeatherInfo[AppState.getInstance().getConfigInfo().getWeather().size()];

                    for(int i =0; i < AppState.getInstance().getConfigInfo().getWeather().size();i++){
                        ModelWeatherInfo modelWeatherInfo = new ModelWeatherInfo();
                        modelWeatherInfo.setWeather(AppState.getInstance().getConfigInfo().getWeather().get(i));
                        modelWeatherInfos[i] = modelWeatherInfo;
                    }

                    modelIotMsg.setModelWeatherInfos(modelWeatherInfos);
                }
            }
            //5.上报登录是否成功
            if(AppState.getInstance().isInitialized()) {
                modelIotMsg.setLoginSuccess(true);
            }

            AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);

        }

        @Override
        public void setVolume(int openDoor) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "openDoor" + openDoor);
            // setVolume, setSpeed and setBrightness pass their int unchanged to setOpenDoor,
            // setOpenDoorDelay and setCloseDoor respectively.
            RescueController.getInstance().setOpenDoor(openDoor);
        }

        @Override
        public void setSpeed(int openDoorDelay) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "openDoorDelay" + openDoorDelay);
            RescueController.getInstance().setOpenDoorDelay(openDoorDelay);
        }

        @Override
        public void setBrightness(int closeDooor) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "closeDooor" + closeDooor);
           RescueController.getInstance().setCloseDoor(closeDooor);
        }

        @Override
        public void setLevel(int cancleCallElevator) {
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "cancleCallElevator" + cancleCallElevator);
            // Floor 0 calls no floor, so the next 0x03 frames stop calling the last one.
            RescueController.getInstance().setCallFloor(0);
        }

        @Override
        public void runTest(final ModelTest modelTest) throws RemoteException {
            // The test model is logged through toString and then handed to
            // RescueController.submitTest.
            AppLog.debugWithTag("xiaomingBinderPoolHelper", "modelTest" + modelTest.toString());
            RescueController.getInstance().submitTest(modelTest);
        }

    };

    /**
     * 根据code获取binder
     *
     * @param code Binder Code
     * @return Binder
     */
    public Binder getBinder(int code) {
        // Example: code 1 gives the registration stub, code 2 the command stub, and any other
        // code, such as 0 or 3, gives null, which callers must handle.
        switch (code) {
            case 1:
                return libraryStub;
            case 2:
                return deviceCallbackStub;
            default:
                return null;
        }
    }
}
