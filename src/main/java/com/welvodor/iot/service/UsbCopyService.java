/*
 * Looks for update content when a USB disk insert action arrives, working on the IntentService
 * worker thread. It checks three config-based directories in a fixed priority and starts the
 * update thread that matches the first one holding files. When none do, it shows a "not found"
 * toast, unless a copy-log path or a default-APK path exists.
 */
package com.welvodor.iot.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.welvodor.iot.R;

import app.update.ApkUpdateThread;
import app.update.DefaultResourceUpdateThread;
import app.update.UDiskUpdateThread;
import app.device2.PathBuilder;
import app.device2.ToastUtil;

import java.io.File;

public class UsbCopyService extends IntentService {

  public UsbCopyService() {
    // workerName is a static field, so it is set before this constructor runs and names the worker
    // thread.
    super(workerName);
  }

  public static String workerName = UsbCopyService.class.getSimpleName();

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, UsbCopyService.class);
    intent.setAction("action_usb_disk_insert");
    return intent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onHandleIntent(Intent intent) {
    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    // The guard above matters because a switch on a null String throws; any action other than the
    // insert action is ignored.
    switch (intent.getAction()) {
      case "action_usb_disk_insert":
        copyUpdateFiles();
    }
  }

  public final void copyUpdateFiles() {
    String updatePath = PathBuilder.configPath("/InoUpdate");
    String resourcePath = PathBuilder.configPath(
        "/InoDefaultResourceUpdate21_new_platform");
    String apkPath = PathBuilder.configPath("/InoApkUpdate");
    String copyLogPath = PathBuilder.configPath("/InoCopyLog");
    String defaultApkPath = PathBuilder.configPath(
        "/InoDefaultApkUpdate21_new_platform");
    PathBuilder.configPath("/InoApnUpdate");
    PathBuilder.configPath("/InoMcuUpdate");
    // Only one update thread starts per intent: APK first, then default resource, then general
    // update.
    if (directoryHasFiles(apkPath)) {
      new ApkUpdateThread(this).start();
    } else if (directoryHasFiles(resourcePath)) {
      new DefaultResourceUpdateThread(this).start();
    } else if (directoryHasFiles(updatePath)) {
      new UDiskUpdateThread(this).start();
    } else if (new File(copyLogPath).exists() || new File(defaultApkPath).exists()) {
      return;
    } else {
      showToast(UsbCopyService.this, getString(R.string.not_find_file));
    }
  }

  /**
   * 文件目录是否存在文件
   */
  public final boolean directoryHasFiles(String filePath) {
    File file = new File(filePath);
    // list() returns null when the path is missing or is not a directory.
    String[] names = file.list();
    return file.exists()
        && names != null && names.length > 0;
  }

  /**
   * The toast is posted to the main looper because onHandleIntent runs on a background worker
   * thread.
   */
  public final void showToast(final IntentService context, final String content) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.showToast(context, content);
      }
    });
  }
}
