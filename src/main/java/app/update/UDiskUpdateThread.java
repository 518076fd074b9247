/*
 * Copies the udiskUpdate and logo folders from the USB config path into the erasable area of the
 * app whose whitelist entry has type 1. run() picks that package, builds source and destination
 * paths, and measures all four folders. It refuses the update if available storage is under 2 MiB
 * or too small for the incoming data. Otherwise, each existing source folder replaces its
 * destination through a clear and a copy, and success and completion are sent.
 */
package app.update;

import android.content.Context;

import com.welvodor.iot.R;
import com.welvodor.iot.model.WhiteListAppInfo;

import app.device2.PathBuilder;
import app.device2.StorageUtils;

import java.io.File;
import java.util.Map;

/**
 * The type U disk update thread.
 */
public class UDiskUpdateThread extends BaseUpdateThread {
    public String udiskUpdateDir;
    public String logoDir;

    /**
     * Instantiates a new U disk update thread.
     *
     * @param context the context
     */
    public UDiskUpdateThread(Context context) {
        super(context);
    }

    /**
     * Finish update.
     *
     * @param updateMsg the update msg
     */
    public final void finishUpdate(String updateMsg) {
        sendUpdatingEvent(updateMsg);
        sendCompleteEvent(
                context.getString(R.string.normal_u_disk_update) + context.getString(R.string
                        .complete));
    }

    @Override
    public void run() {
        // Load the white list U disk file.
        loadWhiteList();
        String packgageName = "";
        for (Map.Entry<String, WhiteListAppInfo> stringHashMapEntry :
                whiteList.entrySet()) {
            // HashMap order is unspecified, so with several type 1 entries the chosen one can
            // vary. With none, the name stays empty and both destinations become the external path
            // followed by "//erasableDir".
            if (stringHashMapEntry.getValue().getType() == 1) {
                packgageName = stringHashMapEntry.getValue().getAppPackageName();
                break;
            }
        }

        packgageName = packgageName.replaceAll("\\.",
                "_").replaceAll(" ", "");
        udiskUpdateDir =
                PathBuilder.configPath("/InoUpdate", "/udiskUpdate");

        logoDir =
                PathBuilder.configPath("/InoUpdate", "/logo");

        String udiskFileSdCardDir =
                StorageUtils.getExternalPath() + File.separator + packgageName + "/erasableDir/udiskUpdate";
        String logoSdCardDir =
                StorageUtils.getExternalPath() + File.separator + packgageName + "/erasableDir/logo";

        File updateSourceFile = new File(udiskUpdateDir);
        File logoSourceFile = new File(logoDir);
        File udiskFileSdCardFile = new File(udiskFileSdCardDir);
        File logoSdCardFile = new File(logoSdCardDir);

        long souceUpdateDirSize = fileOps.computeSize(updateSourceFile);
        long logoSourceFileSize = fileOps.computeSize(logoSourceFile);
        long udiskFileSdCardSize = fileOps.computeSize(udiskFileSdCardFile);
        long logoSdCardSize = fileOps.computeSize(logoSdCardFile);

        // The free space after the reserve is read before the start event, and it is a different
        // StorageUtils measure from the available bytes used in the 2 MiB check.
        long mApkAndroidFreeSize = StorageUtils.getFreeBytesAfterReserve();
        sendStartEvent(
                context.getString(R.string.normal_u_disk_update) + context.getString(R.string.start));
        // 可用空间不足2MB
        if (StorageUtils.getAvailableBytes() < 2097152L) {
            finishUpdate(
                    context.getString(R.string.not_enough_memory_in_inner_sdcard));
            return;
        }
        // 预留空间相加已存空间大于剩余空间
        if (((mApkAndroidFreeSize + udiskFileSdCardSize + logoSdCardSize) < souceUpdateDirSize + logoSourceFileSize)) {
            finishUpdate(
                    context.getString(R.string.not_enough_memory_in_inner_sdcard));
            return;
        }

        // A missing source folder leaves its destination as it is. The results of clearDir and
        // copyDir are not checked, so success follows whenever the space checks pass.
        if (updateSourceFile.exists()) {
            fileOps.clearDir(udiskFileSdCardDir);
            fileOps.copyDir(udiskUpdateDir, udiskFileSdCardDir);
        }
        if (logoSourceFile.exists()) {
            fileOps.clearDir(logoSdCardDir);
            fileOps.copyDir(logoDir, logoSdCardDir);
        }
        sendUpdatingEvent(
                context.getString(R.string.normal_u_disk_update) + context.getString(R.string
                        .success));
        sendCompleteEvent(
                context.getString(R.string.normal_u_disk_update) + context.getString(R.string
                        .complete));
    }
}
