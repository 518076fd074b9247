/*
 * A long-running service. On creation it tracks system time changes, arms a reboot timer aimed at
 * TimeWindow's reboot time and registers a GlobalPhoneListener. Three seconds later it starts
 * RescueController and initialises IotPortProxy. When the timer fires, handleRebootBroadcast
 * reboots the device or sends an app restart broadcast depending on the window, or retries in 300
 * seconds while AppState forbids reboots. A wall-clock jump of a day or more re-aims the timer,
 * and onDestroy undoes registrations, cancels the timer and stops rescue and the ports.
 */
package com.welvodor.iot.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import app.settings.AppState;
import app.device.DeviceControlUtils;
import app.crash.CrashReporterFactory;
import app.iot.service.GlobalPhoneListener;
import app.iot.service.IotPortProxy;
import app.iot.service.RescueController;
import app.device2.AppLog;
import app.iot.core.util.TimeWindow;
import app.iot.core.util.timer.RebootTimer;
import app.iot.core.util.timer.SendTimer;

/**
 * des :主服务
 */
public class MainService extends Service {

    public Handler handler = new Handler();

    public RebootTimer rebootTimer;

    public GlobalPhoneListener broadcastManager;

    public IntentFilter timeFilter;

    /**
     * Wall-clock baseline, paired with lastElapsed to predict what the clock should read at the
     * next time-change broadcast.
     */
    public long lastTime;

    private long lastElapsed;

    public BroadcastReceiver timeSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                long now = System.currentTimeMillis();
                long elapsed = SystemClock.elapsedRealtime();
                // Predicts wall-clock time from the monotonic clock. If lastTime was 1,000,000 and
                // 5,000 ms have elapsed, expected is 1,005,000. A difference of 86,400,000 ms or
                // more in either direction counts as a date change and recomputes the reboot
                // delay.
                long expected = lastTime + (elapsed - lastElapsed);
                if (Math.abs(now - expected) >= 24 * 60 * 60 * 1000L) {
                    AppLog.infoWithTag("xiaomingMainService", "系统时间变化超过 正负一天了 需要更新最新的广告列表、天气、各种定时监听器等");
                    scheduleReboot();
                }

                // The baseline moves on every time change, small ones included, so the next jump
                // is measured from the latest setting.
                lastTime = now;
                lastElapsed = elapsed;
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, MainService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debugWithTag("xiaomingMainService", "onCreate");

        initTimeReceiver();
        scheduleReboot();

        broadcastManager = new GlobalPhoneListener(this);
        broadcastManager.registerPhoneListener();


        // Startup of rescue and IotPortProxy is deferred 3 seconds on the handler. If the service
        // is destroyed first, onDestroy removes the pending runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动救援程序
                RescueController.getInstance().start();
                IotPortProxy.current().init(MainService.this);
            }
        }, 3 * 1000);
    }

    /**
     * Both clocks are captured before registration, so the first ACTION_TIME_CHANGED already has a
     * baseline to compare against.
     */
    public final void initTimeReceiver() {
        lastTime = System.currentTimeMillis();
        lastElapsed = SystemClock.elapsedRealtime();
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeSetReceiver, timeFilter);
    }

    public final void scheduleReboot() {
        // Seconds until the reboot time, truncated. For example, a target 90,500 ms ahead gives
        // 90. A target already past gives zero or a negative value, passed to the timer unchanged.
        int rebootTime = (int) ((TimeWindow.getRebootTime() - System.currentTimeMillis()) / 1000);
        // The first call creates and starts the timer, and later calls only reset it, so one timer
        // instance serves until onDestroy.
        if (rebootTimer == null) {

            rebootTimer = new RebootTimer(new SendTimer.Callback() {
                @Override
                public void onTimeout() {
                    handleRebootBroadcast();
                }
            });
            rebootTimer.start(rebootTime);
            AppLog.infoWithTag("xiaomingMainService", "rebootTime  start-- " + rebootTime);
        } else {
            rebootTimer.reset(rebootTime);
            AppLog.infoWithTag("xiaomingMainService", "rebootTime  reset-- " + rebootTime);
        }
    }

    public final void handleRebootBroadcast() {
        boolean isInTime = System.currentTimeMillis() < TimeWindow.getWindowStart();

        CrashReporterFactory.getInstance(MainService.this).report("xiaomingMainService", "收到系统重启广播 isInTime" + isInTime + "GlobalVar.getInstance().isAllowRebootDevice()" + AppState.getInstance().isRebootAllowed(), 3);

        // No restart happens until a reboot is allowed. Every branch rearms the timer so that it keeps
        // firing.
        if (AppState.getInstance().isRebootAllowed()) {

            // Before the window start the whole device reboots; from the window start on, only the
            // app restart broadcast is sent.
            if (isInTime) {
                // 重启设备
                DeviceControlUtils.rebootDevice();
                rebootTimer.reset((int) ((TimeWindow.getRebootTime() - System.currentTimeMillis()) / 1000));
            } else {
                //  只重启app
                DeviceControlUtils.sendRestartBroadcast(MainService.this);
                rebootTimer.reset((int) ((TimeWindow.getRebootTime() - System.currentTimeMillis()) / 1000));
            }
        } else {
            // 不允许重启时 300 秒后再检查
            rebootTimer.reset(300);


        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debugWithTag("xiaomingMainService", "onStartCommand");
        // Start intents are only logged. START_NOT_STICKY lets the system leave the service
        // stopped if it kills it.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return START_NOT_STICKY;
        }
        AppLog.infoWithTag("xiaomingMainService", "onStartCommand ,action " + intent.getAction());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debugWithTag("xiaomingMainService", "onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterPhoneListener();
        }

        if (timeSetReceiver != null) {
            unregisterReceiver(timeSetReceiver);
        }

        // The field is nulled so that a later scheduleReboot builds a new timer instead of
        // resetting a cancelled one.
        if (rebootTimer != null) {
            rebootTimer.cancel();
            rebootTimer = null;
        }


        // 停止救援程序
        RescueController.getInstance().pause();
        IotPortProxy.current().stopAll();
    }

}
