/*
 * Installs APK files from the USB update folder, one per app, after checking each file against the
 * whitelist loaded by the base class. run() first compares the folder's total size with available
 * internal storage. It then reads each entry's package name and signature, requires a whitelist
 * entry with an equal signature, and moves the file into that app's apk directory through
 * copyUpdateFiles. Each accepted file is announced with an install broadcast naming the package
 * and its new path, while each rejected or failed file is reported and the loop moves on to the
 * next one.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvodor.iot.R;
import com.welvodor.iot.model.WhiteListAppInfo;

import app.device2.AppLog;
import app.device2.PackageUtils;
import app.device2.PathBuilder;
import app.device2.StorageUtils;

import java.io.File;

public class ApkUpdateThread extends BaseUpdateThread {
    /**
     * The per-APK directories are reassigned for every accepted file, so after run() they hold the
     * paths of the last APK that passed the checks.
     */
    public String apkBackupDir;
    public String apkDir;
    public String tempApkDir;
    //u盘中APK文件夹
    public String updateDir = PathBuilder.configPath("/InoApkUpdate");

    public ApkUpdateThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        //加载白名单
        loadWhiteList();
        File file = new File(updateDir);
        // The start event is sent before any check. If another update already holds the
        // USB-updating flag, sendStartEvent sends nothing, but the completion events below still
        // clear the flag.
        sendStartEvent(context.getString(R.string.apk_update) + context.getString(R.string.start));
        //判断U盘文件夹占用的空间大小
        long uDiskFileDirSize = fileOps.computeSize(file);
        //如果目录所需空间大于内置存储的总稍稍空间，发送异常提示，退出更新
        if (uDiskFileDirSize > StorageUtils.getAvailableBytes()) {
            // The whole folder must fit: for example, a 300 MB folder with 200 MB available is
            // refused, no file is copied, and the completion event still follows.
            sendUpdatingEvent(context.getString(R.string.not_enough_memory_in_inner_sdcard));
            sendCompleteEvent(context.getString(R.string.apk_update) + context.getString(R.string.complete));
        } else {
            // list() gives null when updateDir is missing or is not a directory; both null and an
            // empty list lead to the file-not-found branch at the end.
            String[] filesList = file.list();
            if (filesList != null && filesList.length > 0) {
                //更新结果，true代表成功，反之失败，默认为true就是代表成功
                boolean updateResult = true;
                //更新多个APK
                for (int i = 0; i < filesList.length; i++) {
                    // Entries are taken by name only, so a subdirectory inside the folder is
                    // passed to the package and signature readers like any file.
                    String updateFilePath = updateDir + File.separator + filesList[i];
                    //读取APK的包名
                    String updatePackageName = PackageUtils.getArchivePackageName(context, updateFilePath);
                    //读取APK的签名
                    String updateArchiveSignature = PackageUtils.getArchiveSignature(context, updateFilePath);
                    // The checks run in this order: package name, signature, whitelist membership,
                    // then signature match. The first one that fails records a failure with its
                    // own message, and the loop continues with the next entry.
                    if (!TextUtils.isEmpty(updatePackageName)) {
                        if (!TextUtils.isEmpty(updateArchiveSignature)) {
                            WhiteListAppInfo whiteListAppInfo = whiteList.get(updatePackageName);
                            //检查APK的包名是否在白名单中，如果在，进行下一步校验，如果不在跳出本次循环，校验下一个APK
                            if (whiteListAppInfo != null) {
                                //白名单中APK包名对应的签名
                                String whiteListAppInfoSign = whiteListAppInfo.getMd5Sign();
                                //检验该APK的签名的和白名单中的APK签名是否相同，相同即可进行更新，不同跳出循环，校验下一个
                                if (whiteListAppInfoSign.equals(updateArchiveSignature)) {
                                    // This builds the app's folder name by turning dots into
                                    // underscores and removing spaces, so "a.b c" becomes "a_bc";
                                    // UDiskUpdateThread applies the same transform to its chosen
                                    // package.
                                    String updatePackgageName = updatePackageName.replaceAll("\\.", "_").replaceAll(" ", "");
                                    // 新的apk存储目录
                                    tempApkDir = StorageUtils.getExternalPath() + File.separator
                                            + updatePackgageName
                                            + "/temp_apk";
                                    // 旧的apk存储目录
                                    apkDir = StorageUtils.getExternalPath() + File.separator
                                            + updatePackgageName
                                            + "/apk";
                                    // 旧的apk存储目录(重命名字段）
                                    apkBackupDir = StorageUtils.getExternalPath() + File.separator
                                            + updatePackgageName
                                            + "/apk"
                                            + String.valueOf(System.currentTimeMillis());
                                    // apkBackupDir ends in the current time in milliseconds, so
                                    // each accepted file gets its own backup path next to apk.
                                    File tempApkFile = new File(tempApkDir);
                                    File apkFile = new File(apkDir);
                                    // Both directories are created if missing, so copyUpdateFiles
                                    // finds a temp folder to clear and an apk folder to move
                                    // aside, even on an app's first install.
                                    if (!tempApkFile.exists()) {
                                        tempApkFile.mkdirs();
                                    }
                                    if (!apkFile.exists()) {
                                        apkFile.mkdirs();
                                    }
                                    // On success, apkDir holds only this one APK. The temp folder
                                    // was cleared before the copy, and the previous apk folder was
                                    // renamed to the backup and then deleted.
                                    if (copyUpdateFiles(updateDir, tempApkDir, apkDir, apkBackupDir, filesList[i])) {
                                        AppLog.debugWithTag("updaterCopyBaseThread",
                                                "sdCardApkDir + File.separator + list[i]"
                                                        + apkDir + File.separator + filesList[i]);
                                        AppLog.debugWithTag("updaterCopyBaseThread", "updatePackageName" + updatePackageName);

                                        // The broadcast carries the package name and the file's
                                        // new path under apkDir; installation is left to whatever
                                        // receives this action.
                                        Intent intent = new Intent();
                                        intent.setAction("com.welvodor.iot.install");
                                        //应用程序包名
                                        intent.putExtra("update_app_name", updatePackageName);
                                        //应用程序存储路径
                                        intent.putExtra("update_apk_path",
                                                apkDir + File.separator + filesList[i]);
                                        context.sendBroadcast(intent);
                                    } else {
                                        sendUpdatingEvent(context.getString(R.string.apk_update)
                                                + context.getString(R.string.fail));
                                        // When copyUpdateFiles fails, the app's previous apk
                                        // folder is either never moved or is renamed back from the
                                        // backup.
                                        updateResult = false;
                                    }
                                } else {
                                    //U盘中APK文件签名不匹配
                                    updateResult = false;
                                    sendUpdatingEvent(context.getString(R.string.sign_not_match));
                                }
                            } else {
                                //U盘中APK包名不匹配
                                updateResult = false;
                                sendUpdatingEvent(context.getString(R.string.package_name_not_match));
                            }
                        } else {
                            //签名为空
                            updateResult = false;
                            sendUpdatingEvent(context.getString(R.string.sign_not_exit));
                        }
                    } else {
                        //包名始为空
                        updateResult = false;
                        sendUpdatingEvent(context.getString(R.string.package_name_error));
                    }
                }

                // The success message and the wait-for-install hint are sent only if every entry
                // passed. One bad file suppresses both, even when other files were copied and
                // broadcast.
                if (updateResult) {
                    sendUpdatingEvent(context.getString(R.string.apk_update) + context.getString(R.string.success));
                    sendUpdatingEvent(context.getString(R.string.please_wait_for_installation_and_restart));
                }

                sendCompleteEvent(context.getString(R.string.apk_update) + context.getString(R.string.complete));
            } else {
                sendUpdatingEvent(context.getString(R.string.file_not_exit));
                sendCompleteEvent(context.getString(R.string.apk_update) + context.getString(R.string.complete));
            }
        }
    }
}
