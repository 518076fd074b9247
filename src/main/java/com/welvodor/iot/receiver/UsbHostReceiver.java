/*
 * Handles storage mount broadcasts. A standard media-mount of any path except /storage/emulated/0
 * shows a toast and records the path in AppState. It also starts the USB download intent when a
 * network update is running, reports the event and starts UsbCopyService. A custom mount action
 * takes a shorter route: it only toasts, reports and starts the copy service, with no path check
 * and no stored path.
 */
package com.welvodor.iot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvodor.iot.R;
import com.welvodor.iot.service.DownLoadSoftwareService;
import com.welvodor.iot.service.UsbCopyService;

import app.settings.AppState;
import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.ToastUtil;

/**
 * des 检测U盘插入事件
 */
public class UsbHostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(intent.getAction())) {
            AppLog.errorWithTag("xiaomingUsbHostReceiver", "U盘更新的action为空不理会");
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // Mounts with no data URI, an empty path or the /storage/emulated/0 path return early.
            // As a result, only other volumes produce the toast, the stored path and the copy.
            if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getPath()) || intent.getData().getPath().equals("/storage/emulated/0")) {
                return;
            }

            ToastUtil.showToast(context, context.getString(R.string.usb_insert));

            // The USB variant of the download intent is sent only while AppState reports a network
            // update in progress.
            if (AppState.getInstance().isNetworkUpdating()) {
                context.startService(DownLoadSoftwareService.createUsbIntent(context));
            }

            // The mount path is stored through setUsbPath whether or not a network update runs.
            AppState.getInstance().setUsbPath(intent.getData().getPath());
            CrashReporterFactory.getInstance(context).report("xiaomingUsbHostReceiver", context.getString(R.string.usb_insert), 3);

            context.startService(UsbCopyService.createIntent(context));

        } else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED_CUSTOM")) {
            ToastUtil.showToast(context, context.getString(R.string.usb_insert));
            CrashReporterFactory.getInstance(context).report("xiaomingUsbHostReceiver", context.getString(R.string.usb_insert), 3);
            context.startService(UsbCopyService.createIntent(context));
        }
    }
}
