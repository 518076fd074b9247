/*
 * Finds and prunes the daily log files used by the crash and log writers. Each log kind lives in
 * its own directory from DeviceInfoUtils, and each day gets a file named yyyy-MM-dd.txt. The path
 * getters build that name from the current date and first run pruneOldLogs on the directory;
 * getTodayLogPath does so only when the day changes. Static flags switch reporting, crash file
 * writing and uploading, and static fields cache today's general log path along with the day it
 * was built for.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class LogFiles {
    /**
     * Global switches read by DefaultCrashReporter: enabled gates report(), writeEnabled gates the
     * crash file write, and uploadEnabled gates the crash upload.
     */
    public static boolean enabled = true;
    public static boolean writeEnabled = true;
    public static boolean uploadEnabled = true;

    /**
     * Cache for getTodayLogPath; the three date fields record the day the path was built for, with
     * the month zero-based as Calendar returns it.
     */
    public static String currentLogPath = null;
    public static int currentYear;
    public static int currentMonth;
    public static int currentDay;

    /**
     * 删除最后一个文件名的.号之后
     * @param filename 文件名
     */
    public static String stripExtension(String filename) {
        if (filename == null || filename.length() <= 0) {
            return filename;
        }
        // Cuts at the last dot only, so 'a.b.txt' gives 'a.b'; a name with no dot comes back
        // unchanged, as do null and empty names.
        int index = filename.lastIndexOf('.');
        if (index > -1 && (index < filename.length())) {
            return filename.substring(0, index);
        } else {
            return filename;
        }
    }

    /***
     * 清理历史日志
     */
    public static void pruneOldLogs(File file) {
        // 生成时间格式
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if(file.exists() && file.isDirectory()) {
            //获取文件夹下的所有的文件
            File[] files = file.listFiles();
            // Pruning is skipped only while there are fewer than 7 entries and their total size is
            // under 50 MiB.
            if (files.length < 7 && folderSize(file) < 1024 * 1024 * 50) {
                return;
            }

            // Sorts oldest first by the date in each name; names that do not parse as yyyy-MM-dd
            // sort after all dated ones.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    //按日期升序排列
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sdf.parse(stripExtension(o1.getName()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        d2 = sdf.parse(stripExtension(o2.getName()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 无法解析为日期的文件排在最后
                    if (d1 == null || d2 == null) {
                        return d1 == null ? (d2 == null ? 0 : 1) : -1;
                    }

                    if (d1.compareTo(d2) > 0) {
                        return 1;
                    } else if (d1.compareTo(d2) == 0) {
                        return 0;
                    } else {
                        return -1;
                    }

                }

                @Override
                public boolean equals(Object obj) {
                    return true;
                }
            });

            // Every sorted entry before the last 7 is deleted outright; among those 7, the oldest
            // go one at a time until the folder is at most 50 MiB. For 10 files, indices 0-2 are
            // deleted, then from index 3 on each is deleted only while the folder is still over
            // the limit; directories are never deleted.
            for (int i = 0; i < files.length; i++) {
                if (i >= files.length - 7) {
                    // The size is summed again after each deletion, so pruning stops as soon as
                    // the folder fits.
                    if (folderSize(file) <= 1024 * 1024 * 50) {
                        return;
                    }
                    // 只保留最近7个和最大50M的
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                } else {
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * 文件夹内文件的总大小
     */
    public static long folderSize(File dir) {
        long size = 0;
        // Sums only direct children; a subdirectory adds the File.length() of its own entry, not
        // the sizes of the files inside it.
        for (File f : dir.listFiles()) {
            size += f.length();
        }
        return size;
    }

    public static File getCrashDir(Context context) {
        return DeviceInfoUtils.getLogDir(context, "crash");
    }

    public static String getCrashLogPath(Context context) {
        // Null when no crash directory is available; otherwise the directory is pruned on every
        // call before today's file is named.
        File crashDir = getCrashDir(context);
        if (crashDir == null) {
            return null;
        }

        pruneOldLogs(getCrashDir(context));

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(dt);
        String crashLogFile = dateString + ".txt";

        File file = new File(getCrashDir(context), crashLogFile);
        return file.getAbsolutePath();
    }

    public static File getLogDir(Context context) {
        return DeviceInfoUtils.getLogDir(context, "log");
    }

    public static String getTodayLogPath(Context context) {
        Calendar nowTime = Calendar.getInstance();
        // The path is rebuilt only when nothing is cached or the calendar day has changed, so the
        // log directory is pruned once per new day rather than on every write.
        if (TextUtils.isEmpty(currentLogPath)
                || currentYear != nowTime.get(Calendar.YEAR)
                || currentMonth != nowTime.get(Calendar.MONTH)
                || currentDay != nowTime.get(Calendar.DAY_OF_MONTH)) {
            // as getCrashLogPath: no folder (storage gone) gives no path, and nothing is kept
            if (getLogDir(context) == null) {
                return null;
            }
            pruneOldLogs(getLogDir(context));

            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(dt);
            String currentLogFile = dateString + ".txt";

            File file = new File(getLogDir(context), currentLogFile);
            currentLogPath = file.getAbsolutePath();

            // The day is recorded only after the path is set, so a failed lookup leaves the cache
            // empty and the next call tries again.
            currentYear  = nowTime.get(Calendar.YEAR);
            currentMonth  = nowTime.get(Calendar.MONTH);
            currentDay  = nowTime.get(Calendar.DAY_OF_MONTH);
        }
        return currentLogPath;
    }


    public static File getTerminalLogDir(Context context) {
        // Every direct child is deleted each time this is called, so callers get an emptied
        // directory, or null.
        File terminalLogFile = DeviceInfoUtils.getLogDir(context, "terminalLog");
        if (terminalLogFile != null && terminalLogFile.exists()) {
            for (File logFile : terminalLogFile.listFiles()) {
                logFile.delete();
            }
        }
        return terminalLogFile;
    }

    public static File getUsbLogDir(Context context) {
        return DeviceInfoUtils.getUsbDir("UsbDiskCopyLog");
    }

    public static String getUsbLogPath(Context context) {
       // Unlike the other path getters, this one does no pruning for the USB log directory.
       if (getUsbLogDir(context) == null) {
            return null;
        }

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(dt);
        String currentLogFile = dateString + ".txt";
        File file = new File(getUsbLogDir(context), currentLogFile);
        return file.getAbsolutePath();
    }
}
