/*
 * Reports the mount state and capacity of primary storage and of the card at /mnt/sdcard2. The
 * byte-count methods first check that primary external storage is mounted and return 0 if it is
 * not. They then multiply StatFs block size and block counts for /mnt/sdcard.
 */
package app.device2;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Utility class used to determine storage-related information
 *
 */
public class StorageUtils {

    /**
     * Returns the primary shared/external storage directory.
     *
     * @see Environment#getExternalStorageDirectory() Environment.getExternalStorageDirectory()
     */
    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * API 18 is the level that introduced the long-valued StatFs getters. The long product avoids
     * overflow on large volumes.
     */
    @TargetApi(18)
    public static long getAvailableBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }

        StatFs statFs = new StatFs("/mnt/sdcard");
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    /**
     * 去除系统预留的500M和缓存预留的200M，剩下的可用的存储空间
     *
     * @return 剩余的可用的存储空间
     */
    @TargetApi(18)
    public static long getFreeBytesAfterReserve() {
        // Subtracts 700 MB of reserve in total and clamps at 0. For example, 1,024 MB free gives
        // 324 MB, and 600 MB free gives 0.
        if (!isExternalStorageMounted()) {
            return 0;
        }

        // The product is computed in int (524,288,000), which fits before it is widened to long.
        final long length = 1024 * 1024 * 500;        //系统预留500M
        final long cacheLength = 1024 * 1024 * 200;   //缓存额外预留200M

        StatFs statFs = new StatFs("/mnt/sdcard");
        long freeMemory = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();

        freeMemory = freeMemory - length - cacheLength;

        return (freeMemory >= 0) ? freeMemory : 0;
    }

    /**
     * 获取sd卡总空间大小
     *
     * @return 单位为：Byte
     */
    @TargetApi(18)
    public static long getTotalBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }

        StatFs statFs = new StatFs("/mnt/sdcard");

        return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
    }

    /**
     * Returns whether the storage mounted at /mnt/sdcard2 is available.
     *
     * @see Environment#getExternalStorageState(File) Environment.getExternalStorageState(File)
     */
    @TargetApi(21)
    public static boolean isSecondaryStorageMounted() {
        // API 21 is the level that added the getExternalStorageState overload taking a path.
        boolean state = Environment.getExternalStorageState(new File("/mnt/sdcard2")).equalsIgnoreCase(Environment.MEDIA_MOUNTED);

        if (state) {
            AppLog.debugWithTag("samStorgeUtils", "External storage is available!!!");
        }

        return state;
    }

    public static boolean isExternalStorageMounted() {
        boolean state = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);

        if (state) {
            AppLog.debugWithTag("samStorgeUtils", "External storage is available!!!");
        }

        return state;
    }

    public static String getSecondaryStoragePath() {
        return "/mnt/sdcard2";
    }

}
