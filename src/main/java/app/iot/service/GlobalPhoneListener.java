/*
 * Watches phone state through TelephonyManager: a ring from a saved rescue number opens the rescue
 * screen, and any other ring is hung up. A ring that comes less than 2000 ms after the last
 * handled one is ignored. Signal strength changes update AppState's signal level for some network
 * types. registerPhoneListener must run before unregisterPhoneListener has any effect, because it
 * is the only place that fetches the TelephonyManager.
 */
package app.iot.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.RescueActivity;
import com.welvodor.iot.aidl.model.ModelRescuePhone;

import app.settings.AppState;
import app.device.DeviceControlUtils;
import app.device2.AppLog;
import app.device2.NetworkTypeHelper;

public class GlobalPhoneListener {
    private Context context;

    public GlobalPhoneListener(Context context) {
        this.context = context;
    }

    /**
     * elapsedRealtime of the last handled ring; it starts at 0, so a ring is handled only once the
     * device has been up for more than 2000 ms.
     */
    private volatile long lastCallTime;
    private TelephonyManager telephonyManager;

    public void registerPhoneListener() {
        AppLog.debugWithTag("xiaomingGlobalPhoneListener", "registerGlobvarPhoneListener");
        telephonyManager = (TelephonyManager) context
                .getSystemService(context.TELEPHONY_SERVICE);
        if (telephonyManager != null && null != phoneListener) {
            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    AppLog.debugWithTag("xiaomingGlobalPhoneListener", "外部监听：电话挂断");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    AppLog.debugWithTag("xiaomingGlobalPhoneListener", "外部监听：来电响铃啦" + lastCallTime + this);
                    //判断时间差，间隔时间大于2秒则认为是新电话进来
                    if (SystemClock.elapsedRealtime() - lastCallTime > 2000) {
                        AppLog.debugWithTag("xiaomingGlobalPhoneListener", "SystemClock.elapsedRealtime()" + SystemClock.elapsedRealtime());
                        lastCallTime = SystemClock.elapsedRealtime();
                        boolean isNeedRejectCall = true;
                        // A call is kept only if its number exactly equals a saved rescue number
                        // and no rescue screen is open. An empty incoming number, no saved phones, no
                        // match or an open rescue screen all lead to rejection.
                        if (null != AppState.getInstance().getRescuePhones() && AppState.getInstance().getRescuePhones().length > 0 && !TextUtils.isEmpty(incomingNumber)) {
                            // The loop does not stop at a match, so two entries with the same
                            // number each reach the isInRescue check and may start the activity
                            // again.
                            for (ModelRescuePhone modelRescuePhone : AppState.getInstance().getRescuePhones()) {
                                if (!TextUtils.isEmpty(modelRescuePhone.getPhoneNumber()) && modelRescuePhone.getPhoneNumber().equals(incomingNumber)) {
                                    if(!AppState.getInstance().isInRescue()) {
                                        context.startActivity(RescueActivity.createPhoneCallIntent(modelRescuePhone.getPhoneName(), modelRescuePhone.getPhoneNumber()));
                                        isNeedRejectCall = false;
                                    }
                                }
                            }
                        }
                        AppLog.debugWithTag("xiaomingGlobalPhoneListener", "isNeedRejectCall" + isNeedRejectCall);
                        if (isNeedRejectCall) {
                            rejectCall();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AppLog.debugWithTag("xiaomingGlobalPhoneListener", "外部监听：来电接通");
                    break;
                default:
                    break;
            }
        }

        @TargetApi(23)
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Only network types 2, 3 and 4 update the level; for any other value the last stored
            // level stays. getLevel needs API 23, hence the TargetApi annotation.
            int NetWorkType = NetworkTypeHelper.getInstance(ADPlayerApp.getAppContext()).getNetworkType();
            if (NetWorkType == 2 || NetWorkType == 3 || NetWorkType == 4) {
                AppLog.debugWithTag("xiaomingGlobalPhoneListener", "signalStrength.getLevel()" + signalStrength.getLevel());
                AppState.getInstance().setSignalLevel(signalStrength.getLevel());
            }
        }
    };

    /**
     * 挂掉电话
     */
    private void rejectCall() {
        AppLog.debugWithTag("xiaomingGlobalPhoneListener", "rejectCall");
        // Hanging up is left to DeviceControlUtils; this class keeps no record of the rejected
        // call.
        DeviceControlUtils.hangUp();
    }

    public void unregisterPhoneListener() {
        AppLog.debugWithTag("xiaomingGlobalPhoneListener", "unregisterGlobvarPhoneListener");
        if (telephonyManager != null && null != phoneListener) {
            // Passing 0, which is LISTEN_NONE, stops both the call-state and the signal updates;
            // if registerPhoneListener never ran, telephonyManager is null and nothing happens.
            telephonyManager.listen(phoneListener, 0);
        }
    }
}
