/*
 * Handles software update requests for two white-listed apps, an IoT app and a media app, that
 * arrive as intents carrying a CdSoftwareUpdateNotify. onCreate reads the white list into per-type
 * APK directories and app info, which handleDownloadIntent then uses to validate each request. An
 * accepted request becomes the single FileModel for its DownloadType, is made the active category,
 * and is handed to FileDownloadUtil with this service as listener. Downloader callbacks drive the
 * outcome: an onError with progress 0 verifies the saved archive and broadcasts an install
 * request, and other codes report a fault or wait for a "resume" intent. The map, the active
 * category and the AppState network-updating flag are shared state, and initDownInfo resets all
 * three.
 */
package com.welvodor.iot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.welvodor.iot.model.FileModel;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressReq;

import app.settings.AppState;
import app.crash.CrashReporterFactory;
import app.download.FileDownloadUtil;
import app.download.FileDownloadUtil.DownloadListener;
import app.iot.service.IotPortProxy;
import app.device2.AppLog;
import app.device2.FileUtils;
import app.device2.NetworkUtil;
import app.device2.PackageUtils;
import app.device2.StorageUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** 下载app的Service */
public class DownLoadSoftwareService extends Service implements DownloadListener {

  /**
   * Created once, in handleDownloadIntent, and then reused; each new or resumed download cancels
   * it first. startDownload refuses to run while it is null.
   */
  public FileDownloadUtil downloader;
  /**
   * Set in onCreate from the white-list entry of type 2: external path, then the package name with
   * dots turned into underscores and spaces removed, then "/apk". For example, "a.b c" gives
   * "<external>/a_bc/apk".
   */
  public String iotApkDir;
  /**
   * Built like iotApkDir, but from the white-list entry of type 1.
   */
  public String mediaApkDir;
  /**
   * Each value is a one-element list holding the model being downloaded for that type; only
   * element 0 is ever read. reportProgress removes the active entry after any result other than 2.
   */
  public Map<DownloadType, List<FileModel>> currentDownloadApp = new EnumMap<>(DownloadType.class);
  /**
   * Holds elapsedRealtime in milliseconds. onProgress logs at most once per 60 s after this mark.
   * Resetting it to 0 lets the next progress be logged at once, provided uptime is past 60 s.
   */
  public long lastReportCheckProgressTime;
  /**
   * Passed unchanged to every downloader.download call; nothing in this class reassigns it.
   */
  public String networkType = "wan";
  /**
   * White-list entry of type 1. It supplies the expected software name, plus the package name and
   * signature MD5 stored in the built FileModel.
   */
  public WhiteListAppInfo mediaAppInfo;
  /**
   * White-list entry of type 2, used the same way as mediaAppInfo for IoT requests.
   */
  public WhiteListAppInfo iotAppInfo;

  public DownLoadSoftwareService() {
  }

  /**
   * The action only routes the intent to handleDownloadIntent. The IoT or media branch is then
   * chosen by the payload's soft type, not by the action.
   */
  public static Intent buildIotAppIntent(Context context, CdSoftwareUpdateNotify notify) {
    Intent intent = new Intent(context, DownLoadSoftwareService.class);
    intent.setAction("download_iot_app");
    intent.putExtra("extra_data", notify);
    return intent;
  }

  public static Intent buildMediaAppIntent(Context context, CdSoftwareUpdateNotify notify) {
    Intent intent = new Intent(context, DownLoadSoftwareService.class);
    intent.setAction("download_media_app");
    intent.putExtra("extra_data", notify);
    return intent;
  }

  /**
   * UNKNOWN marks the idle state. It is never used as a key in currentDownloadApp.
   */
  public enum DownloadType {
    IOT_APK, MEDIA_APK, UNKNOWN
  }

  /**
   * Selects which currentDownloadApp entry reportProgress and resumeDownload use. While it is
   * UNKNOWN, a "resume" intent does nothing.
   */
  public DownloadType downLoadCategory = DownloadType.UNKNOWN;

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is driven only by start intents.
    return null;
  }

  public FileUtils fileHelper;

  @Override
  public void onCreate() {
    super.onCreate();
    AppLog.infoWithTag("zhangsanDownLoadSoftwareService", "onCreate");
    fileHelper = new FileUtils();
    // A type 1 entry configures media and a type 2 entry configures IoT; a later entry of the same
    // type overwrites an earlier one. Other types are ignored.
    List<WhiteListAppInfo> whiteLists = AppState.getInstance().getWhiteList();
    for (WhiteListAppInfo whiteListAppInfo : whiteLists) {
      String packetName =
          whiteListAppInfo.getAppPackageName().replace(".", "_").replace(" ", "");
      if (whiteListAppInfo.getType() == 1) {
        mediaApkDir = StorageUtils.getExternalPath() + File.separator +
            packetName + "/apk";
        mediaAppInfo = whiteListAppInfo;
        continue;
      }
      if (whiteListAppInfo.getType() == 2) {
        iotApkDir = StorageUtils.getExternalPath() + File.separator +
            packetName + "/apk";
        iotAppInfo = whiteListAppInfo;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Within this class the network-updating flag is set only after a downloader exists, so the
    // reset is needed only in that case.
    if (downloader != null) {
      downloader.cancel();
      initDownInfo();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppLog.infoWithTag("zhangsanDownLoadSoftwareService", "onStartCommand");
    if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
      AppLog.infoWithTag("zhangsanDownLoadSoftwareService",
          "onStartCommand ,action " + intent.getAction());
      // Both download actions share one handler.
      if (intent.getAction().equals("download_iot_app")) {
        // 1.判断是不是有效的下载信息
        handleDownloadIntent(intent);
      } else if (intent.getAction().equals("download_media_app")) {
        handleDownloadIntent(intent);
      } else if (intent.getAction().equals("download_cancel")) {
        cancelDownloadAll();
      } else if (intent.getAction().equals("resume")) {
        onNetworkReconnect();
      }
    }
    // START_NOT_STICKY means the service is not recreated after being killed, so the in-memory
    // download state is lost with it.
    return START_NOT_STICKY;
  }

  /**
   * The "resume" action restarts the active download only when a category is set; see
   * onNetworkReconnect.
   */
  public static Intent createNetworkIntent(Context context) {
    Intent intent = new Intent(context, DownLoadSoftwareService.class);
    intent.setAction("resume");
    return intent;
  }

  /**
   * 取消当前所有app下载
   */
  public static Intent createUsbIntent(Context context) {
    // Cancels and resets the state without sending any progress report.
    Intent intent = new Intent(context, DownLoadSoftwareService.class);
    intent.setAction("download_cancel");
    return intent;
  }

  /**
   * Runs a chain of checks, and each rejection reports a result through reportStatus and returns
   * without touching a running download. The checks are payload present (15), all text fields
   * non-empty (15), soft type 1 or 2 (else 9), name matches the white list (6), and version is
   * newer (7). An accepted request replaces its type's entry, becomes the active category, and
   * cancels any earlier download before starting.
   */
  public final void handleDownloadIntent(Intent intent) {
    CdSoftwareUpdateNotify cdSoftwareUpdateNotify =
        intent.getParcelableExtra("extra_data");
    if (cdSoftwareUpdateNotify == null) {
      // No payload means no name or version to report, so the literal strings "0" are sent
      // instead.
      reportStatus("0", "0", 15, 0);
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "cdSoftwareUpdateNotify为空，不进行下载",
          Log.DEBUG);
      return;
    }
    String fileNameValue = cdSoftwareUpdateNotify.getFileName().getValue();
    String softwareVersionValue = cdSoftwareUpdateNotify.getSoftwareVersion().getValue();
    String fileMd5Value = cdSoftwareUpdateNotify.getFileMd5().getValue();
    String softwareNameValue = cdSoftwareUpdateNotify.getSoftwareName().getValue();
    String filePathValue = cdSoftwareUpdateNotify.getFilePath().getValue();
    short softTypeValue = cdSoftwareUpdateNotify.getSoftType().getValue();

    // softTypeValue is a short and is not part of this check; an unknown type is caught later with
    // result 9.
    if (!allNotEmpty(fileNameValue, softwareVersionValue, fileMd5Value,
        softwareNameValue, filePathValue)) {
      reportStatus(softwareNameValue, softwareVersionValue,
          15, 0);
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "下载信息中有空的，不进行下载",
          Log.DEBUG);
      return;
    }
    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "下载app实体类：" + cdSoftwareUpdateNotify.toString(), Log.DEBUG);
    // The password is written as a fixed mask so that it never reaches the log.
    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "下载实体类host：" + cdSoftwareUpdateNotify.getServerConnectionInfo().getFormatHost()
            + "prot："
            + cdSoftwareUpdateNotify.getServerConnectionInfo().getPort().getValue()
            + "password："
            + "******", Log.DEBUG);
    FileModel apkFileModel = null;
    if (softTypeValue == 1) {
      if (!softwareNameValue.equals(iotAppInfo.getSoftwareName())) {
        CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
            "IOT软件名字错误", Log.DEBUG);
        reportStatus(softwareNameValue, softwareVersionValue,
            6, 0);
        return;
      }
      // See isIotVersionUpgrade. For example, with a local version of "1.1.12", "1.1.12" is
      // rejected with 7 and "1.1.13" passes.
      if (!isIotVersionUpgrade(softwareVersionValue)) {
        CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
            "IOT软件版本错误", Log.DEBUG);
        reportStatus(softwareNameValue, softwareVersionValue,
            7, 0);
        return;
      }
      // 2.判断当前是否正在下载IOT
      if (this.downLoadCategory == DownloadType.IOT_APK
          && currentDownloadApp.get(DownloadType.IOT_APK) != null
          && currentDownloadApp.get(DownloadType.IOT_APK).size() > 0) {
        // A repeat of the model already in flight returns without any report, so the running
        // download continues untouched. Any other request replaces it below.
        apkFileModel = currentDownloadApp.get(DownloadType.IOT_APK).get(0);
        if (apkFileModel != null) {
          if (apkFileModel.equals(cdSoftwareUpdateNotify)) {
            CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
                "当前正在下载IOTapp，新下发的app版本号和名称和正在下载的一致", Log.DEBUG);
            return;
          }
        }
      }
      // 3.构建下载任务，清理apk目录
      apkFileModel = FileModel.buildApkFileModel(cdSoftwareUpdateNotify, iotApkDir,
          iotAppInfo.getAppPackageName(), iotAppInfo.getMd5Sign());
      // A fresh list replaces any earlier IoT entry, so the map never holds more than one model
      // per type.
      List<FileModel> fileModels = new ArrayList<>();
      fileModels.add(apkFileModel);
      currentDownloadApp.put(DownloadType.IOT_APK, fileModels);
      downLoadCategory = DownloadType.IOT_APK;
      // If a partial "<fileName>.temp" for this exact name exists, it alone is kept; otherwise the
      // directory is emptied. This matters because checkApkStatus later inspects only the first
      // file listed in this directory.
      File lastFile = new File(iotApkDir + File.separator + apkFileModel.getFileName()
          + ".temp");
      if (lastFile.exists()) {
        fileHelper.clearDirExcept(iotApkDir, apkFileModel.getFileName() + ".temp");
      } else {
        fileHelper.clearDir(iotApkDir);
      }
    } else if (softTypeValue == 2) {
      if (!softwareNameValue.equals(mediaAppInfo.getSoftwareName())) {
        CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
            "media软件名字错误", Log.DEBUG);
        reportStatus(cdSoftwareUpdateNotify.getSoftwareName().getValue(),
            cdSoftwareUpdateNotify.getSoftwareVersion().getValue(),
            6, 0);
        return;
      }
      if (!isMediaVersionUpgrade(softwareVersionValue)) {
        CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
            "media软件版本错误", Log.DEBUG);
        reportStatus(softwareNameValue, softwareVersionValue,
            7, 0);
        return;
      }
      // Same duplicate check as the IoT branch, applied to the media entry.
      if (this.downLoadCategory == DownloadType.MEDIA_APK
          && currentDownloadApp.get(DownloadType.MEDIA_APK) != null
          && currentDownloadApp.get(DownloadType.MEDIA_APK).size() > 0) {
        apkFileModel = currentDownloadApp.get(DownloadType.MEDIA_APK).get(0);
        if (apkFileModel != null) {
          if (apkFileModel.equals(cdSoftwareUpdateNotify)) {
            CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
                "当前正在下载媒体app，新下发的app版本号和名称和正在下载的一致", Log.DEBUG);
            return;
          }
        }
      }
      // Media models use mediaApkDir and the media white-list package and signature.
      apkFileModel = FileModel.buildApkFileModel(cdSoftwareUpdateNotify, mediaApkDir,
          mediaAppInfo.getAppPackageName(), mediaAppInfo.getMd5Sign());
      List<FileModel> fileModels = new ArrayList<>();
      fileModels.add(apkFileModel);
      currentDownloadApp.put(DownloadType.MEDIA_APK, fileModels);
      downLoadCategory = DownloadType.MEDIA_APK;
      // Same temp-file rule as the IoT branch.
      File lastFile =
          new File(mediaApkDir + File.separator + apkFileModel.getFileName() + ".temp");
      if (lastFile.exists()) {
        fileHelper.clearDirExcept(mediaApkDir, apkFileModel.getFileName() + ".temp");
      } else {
        fileHelper.clearDir(mediaApkDir);
      }
    } else {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "软件类型错误，不进行下载!", Log.DEBUG);
      reportStatus(cdSoftwareUpdateNotify.getSoftwareName().getValue(),
          cdSoftwareUpdateNotify.getSoftwareVersion().getValue(),
          9, 0);
      return;
    }
    // Cancels whatever was running, possibly the other app's download, because a single downloader
    // serves both types.
    if (downloader != null) {
      downloader.cancel();
    } else {
      downloader = new FileDownloadUtil();
    }
    startDownload(apkFileModel);
  }

  /**
   * Set when a "resume" intent restarts a download. onError treats failures within 2000 ms of it
   * as side effects of that restart and does not report them.
   */
  public long reconnectTime;

  /**
   * initDownInfo runs even when no downloader exists, so the network-updating flag and the map are
   * always cleared.
   */
  public final void cancelDownloadAll() {
    AppLog.infoWithTag("zhangsanDownLoadSoftwareService", "cancelDownLoadAll");
    if (downloader != null) {
      downloader.cancel();
    }
    initDownInfo();
  }

  public final void onNetworkReconnect() {
    // With no active category there is nothing to restart, so the event is ignored.
    if (downLoadCategory != DownloadType.UNKNOWN) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "收到网络重连消息 重启下载!!! currentDownloadType：" + downLoadCategory, Log.DEBUG);
      reconnectTime = SystemClock.elapsedRealtime();
      resumeDownload();
    }
  }

  /**
   * Restarts the stored model of the active category from scratch through startDownload. If the
   * map entry was already removed, nothing is started.
   */
  public final void resumeDownload() {
    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "网络重连后，继续下载currentDownloadType：" + downLoadCategory, Log.DEBUG);
    if (downloader != null) {
      downloader.cancel();
    }
    if (downLoadCategory == DownloadType.IOT_APK) {
      if (currentDownloadApp.get(DownloadType.IOT_APK) != null
          && currentDownloadApp.get(DownloadType.IOT_APK).size() > 0) {
        startDownload(currentDownloadApp.get(DownloadType.IOT_APK).get(0));
      }
    } else if (downLoadCategory == DownloadType.MEDIA_APK) {
      if (currentDownloadApp.get(DownloadType.MEDIA_APK) != null
          && currentDownloadApp.get(DownloadType.MEDIA_APK).size() > 0) {
        startDownload(currentDownloadApp.get(DownloadType.MEDIA_APK).get(0));
      }
    }
  }

  /**
   * Each refusal calls reportProgress before initDownInfo. That order matters: reportProgress
   * reads the active model's name and version, and after the reset it would send nothing.
   */
  public final void startDownload(FileModel file) {
    AppLog.debugWithTag("zhangsanDownLoadSoftwareService", "downLoad");
    // Compares free bytes against the model's declared size. A size of 0 always passes this check.
    if (StorageUtils.getAvailableBytes() < file.getFileSize()) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "flash空间不足", Log.DEBUG);
      reportProgress(16, 0);
      initDownInfo();
      return;
    }
    // While a USB update runs, a network download is
    // refused.
    if (AppState.getInstance().isUsbUpdating()) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "如果当前U盘更新，则不进行联网更新", Log.DEBUG);
      reportProgress(15, 0);
      initDownInfo();
      return;
    }
    // Reached only through resumeDownload if no download was ever started; it is reported with
    // result 13.
    if (downloader == null) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "http下载器为空", Log.DEBUG);
      reportProgress(13, 0);
      initDownInfo();
      return;
    }
    // The network-update flag stays true until initDownInfo runs or onError sees the network lost.
    if (!AppState.getInstance().isNetworkUpdating()) {
      AppState.getInstance().setNetworkUpdating(true);
      AppLog.infoWithTag("zhangsanDownLoadSoftwareService", "网络更新开始");
    }
    // Callbacks for this download arrive at onProgress, onError and onCompleted on this service.
    downloader.download(file, this.networkType, "", this);
  }

  /**
   * Sends the active model's name and version with the given result and progress. It silently
   * sends nothing when that model is missing, but still moves the report timestamp. Result 2 keeps
   * the entry; any other result removes it, so later reports for that type send nothing until a
   * new request arrives.
   */
  public final void reportProgress(int result, int progress) {
    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "上报软件下载进度 result：" + result + "progress：" + progress, Log.DEBUG);
    lastReportCheckProgressTime = SystemClock.elapsedRealtime();
    if (currentDownloadApp.get(downLoadCategory) == null) {
      return;
    }
    if (currentDownloadApp.get(downLoadCategory).size() == 0) {
      return;
    }
    SoftwareUpdateProgressReq softwareUpdateProgressReq = new SoftwareUpdateProgressReq();
    softwareUpdateProgressReq.setSoftwareName(
        currentDownloadApp.get(downLoadCategory).get(0).getSoftName());
    softwareUpdateProgressReq.setUpdateResult((short) result);
    softwareUpdateProgressReq.setSoftwareVersion(
        currentDownloadApp.get(downLoadCategory).get(0).getSoftVersion());
    softwareUpdateProgressReq.setUpdateProgress((short) progress);
    IotPortProxy.current().sendSoftwareProgress(softwareUpdateProgressReq);
    if (result != 2) {
      currentDownloadApp.remove(downLoadCategory);
    }
  }

  /**
   * Used where no model is registered yet, so the name and version come from the caller rather
   * than from currentDownloadApp.
   */
  public final void reportStatus(String softwareNameValue, String softwareVersionValue,
      int result, int progress) {
    //上报下载状态
    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "上报软件下载进度 result：" + result + "progress：" + progress, Log.DEBUG);
    SoftwareUpdateProgressReq softwareUpdateProgressReq = new SoftwareUpdateProgressReq();
    softwareUpdateProgressReq.setSoftwareName(softwareNameValue);
    softwareUpdateProgressReq.setUpdateResult((short) result);
    softwareUpdateProgressReq.setSoftwareVersion(softwareVersionValue);
    softwareUpdateProgressReq.setUpdateProgress((short) progress);
    IotPortProxy.current().sendSoftwareProgress(softwareUpdateProgressReq);
  }

  /**
   * 全部不为空
   */
  public boolean allNotEmpty(String... strings) {
    for (String s : strings) {
      if (TextUtils.isEmpty(s)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 当前版本变大了，才允许升级。 1.1.12 -> 1.1.13 允许升级 否则不升级
   */
  public final boolean isIotVersionUpgrade(String updateVersion) {
    if (TextUtils.isEmpty(PackageUtils.getVersionName(this))) {
      return true;
    }
    String[] updateVersionNumber = updateVersion.split("\\.");
    String[] localVersionNumber = PackageUtils.getVersionName(this).split("\\.");
    if (updateVersionNumber.length != 3 || localVersionNumber.length != 3) {
      return true;
    }
    int updateMajor;
    int updateMinor;
    int updatePatch;
    int localMajor;
    int localMinor;
    int localPatch;
    try {
      updateMajor = Integer.parseInt(updateVersionNumber[0]);
      updateMinor = Integer.parseInt(updateVersionNumber[1]);
      updatePatch = Integer.parseInt(updateVersionNumber[2]);
      localMajor = Integer.parseInt(localVersionNumber[0]);
      localMinor = Integer.parseInt(localVersionNumber[1]);
      localPatch = Integer.parseInt(localVersionNumber[2]);
    } catch (NumberFormatException ex) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "版本转换错误！",
          Log.DEBUG);
      return false;
    }

    // 判断主版本号是否更大
    if (updateMajor < localMajor) {
      return false;
    } else if (updateMajor == localMajor) {
      // 如果主版本号相同，则判断次版本号是否更大
      if (updateMinor < localMinor) {
        return false;
      } else if (updateMinor == localMinor) {
        // 如果次版本号也相同，则判断补丁号是否更大
        return updatePatch > localPatch;
      }
    }
    // Reached when the update's major is greater, or when majors match and its minor is greater.
    return true;
  }

  /**
   * 判断版本是否落后，落后就要升级
   */
  public final boolean isMediaVersionUpgrade(String updateVersion) {
    if (TextUtils.isEmpty(updateVersion)) {
      return true;
    }
    if (AppState.getInstance().getVersionInfo() == null) {
      // 无法获取当前服务版本
      return true;
    }
    if (TextUtils.isEmpty(AppState.getInstance().getVersionInfo().getVersionName())) {
      return true;
    }
    int updateVersionName;
    int localVersionName;
    try {
      updateVersionName = Integer.parseInt(updateVersion);
      localVersionName = Integer.parseInt(
          AppState.getInstance().getVersionInfo().getVersionName());
    } catch (NumberFormatException ex) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "版本转换错误！",
          Log.DEBUG);
      return false;
    }
    return localVersionName < updateVersionName;
  }

  /**
   * Inspects the first file listed in the model's save directory. The package is checked before
   * the signature, and the signature before the version. It returns 2 for an empty or missing
   * directory, an empty package name, or a package mismatch. It returns 1 for an empty or
   * differing signature, and 3 for an empty or differing archive version. Otherwise it returns 0.
   */
  public final int checkApkStatus(FileModel apkFileModel) {
    File fileForBackupMedia = new File(apkFileModel.getLocalSaveDir());
    String[] subFiles = fileForBackupMedia.list();
    if (subFiles == null || subFiles.length == 0) {
      return 2;
    }
    // 当前有效的apkpath
    String apkPath = apkFileModel.getLocalSaveDir() + File.separator + subFiles[0];
    String currentPackageName = apkFileModel.getSourceType();
    String currentAppSign = apkFileModel.getSoftwareSignMd5();
    String updatePackageName = PackageUtils.getArchivePackageName(this, apkPath);
    String updateAppSign = PackageUtils.getArchiveSignature(this, apkPath);
    // 获取 APK 文件中的版本号
    String updateAppVersionName = PackageUtils.getArchiveVersionName(
        this, apkPath);
    AppLog.debugWithTag("zhangsanDownLoadSoftwareService", "判断APK信息"
        + " apkPath " + apkPath
        + " currentPackageName " + currentPackageName
        + " updatePackageName " + updatePackageName
        + " currentAppSign " + currentAppSign
        + " updateAppSign " + updateAppSign
        + " updateAppVersionName " + updateAppVersionName
    );
    if (TextUtils.isEmpty(currentPackageName)
        || TextUtils.isEmpty(updatePackageName)) {
      return 2;
    }
    // An empty signature returns 1 before the package names are compared, so a different package
    // can yield 1 here instead of 2.
    if (TextUtils.isEmpty(currentAppSign) || TextUtils.isEmpty(updateAppSign)) {
      return 1;
    } else {
      if (!currentPackageName.equals(updatePackageName)) {
        return 2;
      } else if (!currentAppSign.equals(updateAppSign)) {
        return 1;
      }
      // 校验版本号
      if (TextUtils.isEmpty(updateAppVersionName)
          || !apkFileModel.getSoftVersion()
          .equals(updateAppVersionName)) {
        return 3;
      } else {
        return 0;
      }
    }
  }

  @Override
  public void onProgress(FileModel fileModel, int soFar) {
    // The timestamp is updated before the size check, so even a zero-size model uses up the 60 s
    // window.
    if (SystemClock.elapsedRealtime() - lastReportCheckProgressTime > 60000L) {
      lastReportCheckProgressTime = SystemClock.elapsedRealtime();
      if (fileModel.getFileSize() == 0) {
        return;
      }
      NumberFormat numberFormat = NumberFormat.getInstance();
      //设置保留整数
      numberFormat.setMaximumFractionDigits(0);
      // Guards the division against a zero size. For example, soFar 512 of 1024 bytes formats as
      // "50".
      String present = numberFormat.format((float) soFar / fileModel.getFileSize() * 100);
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "一分钟记录一次apk下载进度：" + present, Log.DEBUG);
    }
  }

  @Override
  public void onError(FileModel fileModel, int progress) {
    // Progress 0 is the path that checks the saved file. The leftover ".temp" is deleted first so
    // that it cannot be the file checkApkStatus inspects.
    if (progress == 0) {
      File f = new File(
          fileModel.getLocalSaveDir() + File.separator + fileModel.getFileName()
              + ".temp");
      if (f.exists()) {
        f.delete();
      }
      String packageName = fileModel.getSourceType();
      int apkStatus = checkApkStatus(fileModel);
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "文件鉴权的code" + apkStatus, Log.DEBUG);
      // The success report of 0 and 100 must precede initDownInfo, which clears the model it
      // reads. The 3 s sleep blocks the callback thread before the install broadcast, which
      // carries the package and the final path without ".temp".
      if (apkStatus == 0) {
        reportProgress(0, 100);
        initDownInfo();
        try {
          Thread.sleep(3000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Intent tNewUpdateIntent = new Intent();
        tNewUpdateIntent.setAction("com.welvodor.iot.install");
        tNewUpdateIntent.putExtra("update_app_name", packageName);
        tNewUpdateIntent.putExtra("update_apk_path",
            fileModel.getLocalSaveDir() + File.separator + fileModel.getFileName());
        sendBroadcast(tNewUpdateIntent);
      } else {
        // Status 3 is reported as 8; statuses 1 and 2 are reported as 10.
        int resultCode = apkStatus == 3
            ? 8 :
            10;
        reportProgress(resultCode, 0);
        initDownInfo();
      }
    } else if (progress == 10) {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "下载失败，没有网络了！"
          , Log.DEBUG);
      AppState.getInstance().setNetworkUpdating(false);
    } else {
      CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
          "http下载文件失败statusCode：" + progress, Log.DEBUG);
      // Waits 2 s before checking connectivity. A failure within 2000 ms of the last reconnect is
      // not reported, because resumeDownload has already restarted the download.
      try {
        Thread.sleep(2000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (NetworkUtil.isNetworkConnected(this)) {
        long elaspedTime = SystemClock.elapsedRealtime() - this.reconnectTime;
        if (elaspedTime > 2000) {
          CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
              "下载文件失败，非网络原因 statusCode:" + progress, Log.DEBUG);
          reportFault(progress);
        } else {
          CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
              "网络切换引起失败，已经开始继续下载!!!",
              Log.DEBUG);
        }
      } else {
        // Keeps the download state for a later resume, as in the progress 10 case.
        CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
            "下载失败，网络中断了！", Log.DEBUG);
        AppState.getInstance().setNetworkUpdating(false);
      }
    }
  }

  /**
   * Maps downloader codes to report results. For example, 1 becomes 14, 2 through 9 become 13, and
   * any other code such as 404 is sent unchanged (cast to short by reportProgress). The state is
   * then reset.
   */
  public final void reportFault(int progress) {
    int result = progress;
    switch (progress) {
      case 1:
        result = 14;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        result = 13;
        break;
      default:
        break;
    }

    CrashReporterFactory.getInstance(this).log("zhangsanDownLoadSoftwareService",
        "处理故障上报currentDownloadType：" + downLoadCategory, Log.DEBUG);
    reportProgress(result, 0);
    initDownInfo();
  }

  /**
   * Does not cancel the downloader; callers that need the download stopped call cancel first.
   */
  public final void initDownInfo() {
    AppState.getInstance().setNetworkUpdating(false);
    currentDownloadApp.clear();
    downLoadCategory = DownloadType.UNKNOWN;
    this.lastReportCheckProgressTime = 0;
  }

  @Override
  public void onCompleted(FileModel fileModel) {
    AppLog.debugWithTag("zhangsanDownLoadSoftwareService",
        "HTTP取消下载" + fileModel.toString());
  }
}
