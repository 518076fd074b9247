/*
 * Reacts to connectivity-change broadcasts. When a network is available, it starts the download
 * service with a network intent and resumes all IotPortProxy ports. When no network is available,
 * it closes the IotPortProxy session. Each branch is throttled by its own timestamp held in
 * AppState, so a burst of broadcasts within 1.5 seconds runs the work only once.
 */
package com.welvodor.iot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvodor.iot.service.DownLoadSoftwareService;

import app.settings.AppState;
import app.iot.service.IotPortProxy;
import app.device2.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
            return;

        if (NetworkUtil.isNetworkAvailable(context)) {
            // Elapsed realtime keeps the throttle immune to wall-clock changes. For example, a
            // last event at 10000 ms and a broadcast at 11200 ms gives 1200, which is not above
            // 1500, so nothing runs.
            long currentTime = SystemClock.elapsedRealtime();
            long lastUploadEventTime = AppState.getInstance().getLastEventTime();

            // 1.5秒作为判断
            if (currentTime - lastUploadEventTime > 1500) {
                // The timestamp is stored before the work starts, so a duplicate broadcast
                // arriving meanwhile is dropped.
                AppState.getInstance().setLastEventTime(currentTime);

                context.startService(DownLoadSoftwareService.createNetworkIntent(context));
                // 网络恢复了
                IotPortProxy.current().resumeAll();
            }
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            long lastSyncTime = AppState.getInstance().getLastSyncTime();

            // Disconnects are measured against the last sync time rather than the last event time,
            // so a loss right after a reconnect is not swallowed by the connect throttle.
            if (currentTime - lastSyncTime > 1500) {
                AppState.getInstance().setLastSyncTime(currentTime);
                IotPortProxy.current().closeSession();
            }
        }
    }

}
