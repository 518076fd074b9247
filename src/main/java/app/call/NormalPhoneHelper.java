/*
 * Dials a stored list of rescue numbers one after another over the phone line. Dialing stops when
 * a call shows a nonzero duration, the list runs out or the user stops. startDialing dials the
 * entry at callNumberIndex, and the call-state listener starts a CallDurationThread when each call
 * ends. That thread reads the number's latest call-log duration and then either reports it through
 * IotPortProxy and finishes, or posts message 1 so the handler dials the next entry. A timer on
 * each attempt ends the session with error 4 unless the line goes off-hook first, and destroy
 * unregisters the listener that the constructor registers.
 */
package app.call;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.aidl.model.ModelRescuePhone;

import app.crash.CrashReporterFactory;
import app.device.DeviceControlUtils;
import app.device2.AppLog;
import app.device2.timer.DelayedSendTimer;
import app.device2.timer.SendTimer;
import app.iot.service.IotPortProxy;
import app.settings.AppState;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 拨号电话辅助类
 * 拨号，挂断，更新拨打的位置，拨打下一个电话
 */
public class NormalPhoneHelper {

    /**
     * Index of the next rescue number to dial, where 0 means nothing has been dialed yet.
     * onCallConnected also sets it to 5, and the listener and stopCalls read 5 as "a call was
     * answered", so they skip the dialing logic for that call.
     */
    private AtomicInteger callNumberIndex = new AtomicInteger(0);
    /**
     * Read once in the constructor; a null or empty array makes dialNextNumber find no number.
     */
    private ModelRescuePhone[] rescuePhones;
    /**
     * finishCall sets this to null, which is how the end of a session is reported at most once.
     */
    private CameraStateListener callback;

    //管理电话的管理器
    private TelephonyManager telephonyManager;

    private CallDurationThread callDurationThread;

    //是否是用户终止步拨打
    private volatile boolean stopRequested;

    /**
     * Bound to the Looper of the thread that constructs this helper. what 1 dials the next number;
     * what 2 reports arg1 as an error code and ends the session.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppLog.debugWithTag("licongNormalPhoneHelper","msg.what"+msg.what);
            switch (msg.what) {
                // Posted by CallDurationThread when the finished call shows no duration, so the
                // next number is dialed on this handler's thread.
                case 1: {
                    dialNextNumber();
                    break;
                }
                // Posted by the dial timeout with arg1 = 4; the error is reported before
                // finishCall clears the callback.
                case 2: {
                    if (callback != null)
                        callback.onError(msg.arg1);
                    finishCall();
                    break;
                }
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }
    });

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话挂断
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongNormalPhoneHelper", "电话挂断:" + incomingNumber + " callNumberIndex:" + callNumberIndex + " isActiveStopCall:" + stopRequested, 3);

                    // An idle state with an empty number is ignored, so only call ends that the
                    // system reports with a number start a duration check.
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        // Index 5 means onCallConnected took this call, so its end closes the
                        // session without reading the call log.
                        if (callNumberIndex.get() == 5) {
                            finishCall();
                        } else {
                            // The check runs on its own thread because it sleeps 3000 ms before
                            // querying.
                            callDurationThread = new CallDurationThread(incomingNumber);
                            callDurationThread.start();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    //来电
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongNormalPhoneHelper", "来电响铃" + incomingNumber, 3);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //摘机
                    if (callNumberIndex.get() != 5) {
                        if(dialTimer!=null){
                            dialTimer.cancel();
                        }
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongNormalPhoneHelper", "正在接听去电电话" + incomingNumber, 3);

                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("licongNormalPhoneHelper", "正在接听来电电话" + incomingNumber, 3);
                    }

                    break;
            }
        }
    };

    /**
     * The phone-state listener is registered right away, so destroy is needed even if dialing
     * never starts.
     */
    public NormalPhoneHelper(CameraStateListener callback) {
        this.callback = callback;
        rescuePhones = AppState.getInstance().getRescuePhones();
        registerPhoneListener();
    }

    /**
     * Answers the call and sets the sentinel 5, after which the end of the call finishes the
     * session instead of dialing further numbers.
     */
    public void onCallConnected() {
        callNumberIndex.set(5);
        DeviceControlUtils.answerCall();
    }

    /**
     * Example with two numbers: the first run reports status 0 and moves the index to 1, the
     * second reports 1 and moves it to 2, and a third finds 2 not below the length, so it reports
     * -1 and finishes. An empty number at the current index ends the session the same way, because
     * the index is not advanced. At index 0, or with a null or empty list, nothing is reported at
     * all.
     */
    private void dialNextNumber() {
        String phoneNumber = null;
        if (rescuePhones != null && rescuePhones.length > 0) {
            if (callNumberIndex.get() < rescuePhones.length) {
                if (!TextUtils.isEmpty(rescuePhones[callNumberIndex.get()].getPhoneNumber())) {
                    phoneNumber = rescuePhones[callNumberIndex.get()].getPhoneNumber();
                    callback.onStatus(callNumberIndex.get());
                    // After this step, index - 1 names the number being dialed, which stopCalls
                    // relies on.
                    callNumberIndex.getAndIncrement();
                }
            }
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            // 创建一个定时器，超时未接通时上报错误并结束拨打
            if(dialTimer!=null){
                dialTimer.cancel();
            }
            dialTimer = new DelayedSendTimer(new SendTimer.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // Error code 4 goes through the handler, which reports it and then ends the
                    // session. The call is hung up and dialing stopped, so its later end dials no
                    // further number.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = 4;
                    handler.sendMessage(message);
                    stopRequested = true;
                    releaseCallResources();
                }
            });
            dialTimer.start(5);
            DeviceControlUtils.dialNumber(phoneNumber.trim());
        } else {
            if (callNumberIndex.get() != 0) {
                callback.onStatus(-1);
                finishCall();
            }
        }
    }

    /**
     * synchronized so that the check and clear of callback happen as one step when both
     * CallDurationThread and the handler thread call it; only the first caller triggers
     * onCameraEvent.
     */
    private synchronized void finishCall() {
        AppLog.debugWithTag("licongNormalPhoneHelper", "callBackStopCall");
        if (callback != null) {
            callback.onCameraEvent();
            callback = null;
        }
    }

    /**
     * Only unregisters the listener; dialTimer and the line are left as they are.
     */
    public void destroy() {
        AppLog.debugWithTag("licongNormalPhoneHelper", "doDestroy");
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void registerPhoneListener() {
        //获取电话服务
        telephonyManager = (TelephonyManager) ADPlayerApp.getAppContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            //开始监听电话状态（设置要监听的状态：调用服务状态）
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void releaseCallResources() {
        DeviceControlUtils.hangUp();
    }

    /**
     * Dialing starts only from index 0; calling this on a helper that has already dialed reports
     * -2 instead.
     */
    public void startDialing() {
        if (callNumberIndex.get() == 0) {
            dialNextNumber();
        } else {
            callback.onStatus(-2);
        }
    }

    private DelayedSendTimer dialTimer;


    /**
     * stopRequested is set first so that any duration check reports its result instead of dialing
     * on. For an outgoing attempt in progress, a check is started for the number at index - 1 and
     * the line is hung up. finishCall runs at once, so the check's own finishCall later does
     * nothing.
     */
    public void stopCalls() {
        //设置为手动结束挂断电话
        stopRequested = true;
        if (callNumberIndex.get() != 0) {
            if (callNumberIndex.get() != 5) {
                callDurationThread = new CallDurationThread(rescuePhones[callNumberIndex.get() - 1].getPhoneNumber());
                callDurationThread.start();
            }
            releaseCallResources();
        }
        finishCall();
    }

    class CallDurationThread extends Thread {
        private String phoneNumber;

        public CallDurationThread(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * DEFAULT_SORT_ORDER lists the newest entries first, so the first row is the latest call
         * to exactly this number, and index 4 is DURATION by the projection order. Returns 0 when
         * the cursor is null or no row matches, which run treats as a call that was not answered.
         */
        private long queryCallDuration(String phoneNumber) {
            ContentResolver cr = ADPlayerApp.getAppContext().getContentResolver();
            String[] projection = { //查询字段
                    CallLog.Calls.NUMBER, //号码
                    CallLog.Calls.CACHED_NAME, //姓名
                    CallLog.Calls.TYPE, //呼叫类型
                    CallLog.Calls.DATE, //呼叫日期
                    CallLog.Calls.DURATION //通话时长
            };
            String selection = CallLog.Calls.NUMBER + "=?";
            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, new String[]{phoneNumber}, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                long dur = cursor.getLong(4);
                cursor.close();
                return dur;
            }
            return 0;
        }

        @Override
        public void run() {
            super.run();
            try {
                // The call log is read 3000 ms after the call ends; an interrupt only cuts the
                // wait short.
                Thread.sleep(3000);
            } catch (Exception e) {
                AppLog.debugWithTag("licongNormalPhoneHelper", "sleep Exception" + e.toString());
            }
            //查询最近一次通话时长
            long callDuration = queryCallDuration(phoneNumber);
            AppLog.debugWithTag("licongNormalPhoneHelper", "callDuration" + callDuration);
            // After a user stop the duration is reported even when it is 0, and no further number
            // is dialed.
            if (stopRequested) {
                IotPortProxy.current().setCallInfo(phoneNumber, callDuration);
                finishCall();
            } else {
                // A zero duration counts as not connected, so message 1 makes the handler dial the
                // next entry.
                if (callDuration == 0) {
                    //查不到记录时，重新拨打
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    IotPortProxy.current().setCallInfo(phoneNumber, callDuration);
                    finishCall();
                }
            }
        }
    }
}
