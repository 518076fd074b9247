/*
 * File-system helpers for copying, moving, clearing and deleting files and directory trees,
 * reading and writing text, measuring and formatting sizes, and loading a firmware asset split
 * into 512-byte chunks. Every method except the static deleteRecursively is called on an instance.
 * Most methods catch exceptions and report failure as false, null or an empty string instead of
 * throwing. Directory removal runs in two steps: deleteDir calls clearDir to empty the directory,
 * clearDir calls deleteDir for each subdirectory, and the emptied directory is removed last,
 * because File.delete refuses a non-empty directory.
 */
package app.device2;

import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.AssetFileModelInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class FileUtils {


    /**
     * Deletes depth-first so that children go before their parent. Delete results are ignored, so
     * anything that cannot be removed stays behind without notice.
     */
    public static void deleteRecursively(File file) {
        if (file == null) return;
        if (file.isFile()) {
            file.delete();
        } else {
            File[] subFiles = file.listFiles();
            // listFiles returns null for a path that is not a directory or cannot be read, and
            // then nothing is deleted, not even the path itself.
            if (subFiles == null)
                return;
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    deleteRecursively(subFile);
                } else {
                    subFile.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Streams the file through a 1024-byte buffer and overwrites any existing target. A missing
     * source also returns true, because only an exception yields false.
     */
    public boolean copyFile(String oldFilePath, String newFilePath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldFilePath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldFilePath);
                try {
                    FileOutputStream fs = new FileOutputStream(newFilePath);
                    try {
                        byte[] buffer = new byte[1024];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Copies the files of one level and recurses into subdirectories. The target directory is
     * created before the source is checked. The result of each recursive call is discarded, so the
     * return value reflects only failures at this level.
     */
    public boolean copyDir(String oldDirPath, String newDirPath) {
        try {
            File dir = new File(newDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            //如果文件夹不存在 则返回 false
            File fileAll = new File(oldDirPath);
            if (!fileAll.exists() || !fileAll.isDirectory()) {
                return false;
            }
            String[] file = fileAll.list();
            File temp;
            for (int i = 0; i < file.length; i++) {
                if (oldDirPath.endsWith(File.separator)) {
                    temp = new File(oldDirPath + file[i]);
                } else {
                    temp = new File(oldDirPath + File.separator + file[i]);
                }
                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        // The target path is joined with "/" while source paths use
                        // File.separator, and an existing target file is overwritten.
                        FileOutputStream output = new FileOutputStream((newDirPath + "/" + (temp.getName())));
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ((len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if (temp.isDirectory())
                    copyDir(oldDirPath + File.separator + file[i], newDirPath + File.separator + file[i]);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Creates the file if needed. For non-empty content it overwrites the file with the content
     * plus the line separator added by println. Null or empty content leaves an existing file
     * unchanged.
     */
    public boolean writeFile(String filePath, String content) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }

            if (!TextUtils.isEmpty(content)) {
                FileWriter fw = new FileWriter(file);
                PrintWriter pw = new PrintWriter(fw);
                pw.println(content);
                pw.close();
                fw.close();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Unlike writeFile, this always truncates and writes, even for empty content. An unknown
     * charset name throws, which returns false.
     */
    public boolean writeFileWithCharset(String filePath, String content, String charset) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            PrintWriter pw = new PrintWriter(file, charset);
            pw.println(content);
            pw.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns true even when mkdirs fails, because mkdirs reports failure through its return value
     * rather than an exception.
     */
    public boolean createDir(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Empties dirPath but keeps the directory itself. Returns false only when the path is missing
     * or is not a directory, and returns true for an empty or unreadable listing.
     */
    public boolean clearDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return false;
        }

        if (!file.isDirectory()) {
            return false;
        }

        String[] tempList = file.list();
        File temp = null;
        if (null == tempList || tempList.length == 0) {
            return true;
        }

        for (int i = 0; i < tempList.length; i++) {
            if (dirPath.endsWith(File.separator)) {
                temp = new File(dirPath + tempList[i]);
            } else {
                temp = new File(dirPath + File.separator + tempList[i]);
            }

            if (temp.isFile()) {
                temp.delete();
            }

            if (temp.isDirectory()) {
                deleteDir(dirPath + File.separator + tempList[i]);
            }
        }

        return true;
    }


    /**
     * Works like clearDir but keeps top-level files named excludeFileName. Subdirectories are
     * removed whatever their names, and an unreadable listing returns false.
     */
    public boolean clearDirExcept(String dirPath, String excludeFileName) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return false;
        }

        if (!file.isDirectory()) {
            return false;
        }

        String[] tempList = file.list();
        if (tempList == null) {
            return false;
        }

        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (dirPath.endsWith(File.separator)) {
                temp = new File(dirPath + tempList[i]);
            } else {
                temp = new File(dirPath + File.separator + tempList[i]);
            }

            if (temp.isFile()) {
                if (!temp.getName().equals(excludeFileName)) {
                    temp.delete();
                }
            }

            if (temp.isDirectory()) {
                deleteDir(dirPath + File.separator + tempList[i]);
            }
        }
        return true;
    }


    /**
     * A missing path counts as already deleted and returns true. Otherwise the result is that of
     * the final File.delete, so any entry left behind by clearDir makes it false.
     */
    public boolean deleteDir(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                return true;
            } else {
                clearDir(dirPath);
                return file.delete();
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Chooses the largest unit the size reaches and formats the value with two decimals. Example:
     * 1536 gives 1536 / 1024.0 = 1.5, shown as "1.50KB", and 512 gives "512.00B". Zero returns
     * "0B" early, and negative sizes fall into the B branch because they are below 1024.
     */
    public final String formatSize(long size) {
        String suffix = null;
        double fSize;

        DecimalFormat df = new DecimalFormat("#.00");

        if (size == 0) {
            return "0B";
        }

        if (size < 1024) {
            suffix = "B";
            fSize = size;
        } else if (size < 1024 * 1024) {
            suffix = "KB";
            fSize = size / 1024.0;
        } else if (size < 1024 * 1024 * 1024) {
            suffix = "MB";
            fSize = size / (1024.0 * 1024);
        } else {
            suffix = "GB";
            fSize = size / (1024.0 * 1024 * 1024);
        }

        return df.format(fSize) + suffix;
    }


    /**
     * The size comes from computeDirSize, which sums only the children of file. For a plain file
     * the listing is null, so the result is "0B".
     */
    public String getFormattedSize(File file) {
        if (file == null) {
            return "0B";
        }

        return formatSize(computeDirSize(file));
    }


    /**
     * Recursive total of file lengths: a plain file counts its own length, a directory the sum
     * over its children, and a missing path or an unreadable directory counts 0.
     */
    public long computeSize(File f) {
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null) {
                    return size;
                }
                for (File file : files) {
                    size += computeSize(file);
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }


    /**
     * Like computeSize but starts from the children of f. Any exception during the walk, including
     * one from a null listing, ends this level's loop and returns the sum gathered so far.
     */
    public final long computeDirSize(File f) {
        long dirSize = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i] != null) {
                    if (flist[i].isDirectory()) {
                        dirSize = dirSize + computeDirSize(flist[i]);
                    } else {
                        dirSize = dirSize + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }


    /**
     * Files are moved with renameTo through moveFile, so they leave fromPath. With isOverWrite an
     * existing target is emptied first. The first file that fails to move stops the loop and gives
     * false, and files already moved stay moved. Results from subdirectories are ignored.
     */
    public boolean copyDirWithOverwrite(String fromPath, String toPath, boolean isOverWrite) {
        boolean success = true;

        File fromFile = new File(fromPath);
        if (!fromFile.exists() || !fromFile.isDirectory()) {
            return false;
        }
        File toFile = new File(toPath);
        if (!toFile.exists()) {
            toFile.mkdirs();
        } else {
            if (isOverWrite) {
                clearDir(toPath);
            }
        }

        File[] fileList = fromFile.listFiles();
        if (fileList == null) {
            return false;
        }

        for (File f : fileList) {
            if (f.isFile()) {
                if (!moveFile(f.getAbsolutePath(), toFile.getAbsolutePath())) {
                    success = false;
                    break;
                }
            } else if (f.isDirectory()) {
                // a failing subdirectory does not abort the move
                copyDirWithOverwrite(f.getAbsolutePath(), toFile.getAbsolutePath() + File.separator + f.getName(), isOverWrite);
            }
        }

        return success;
    }


    /**
     * toPath names the target directory, which is created if missing, and the file keeps its own
     * name inside it.
     */
    public boolean moveFile(String oldPath, String toPath) {

        File fromFile = new File(oldPath);
        if (!fromFile.exists() || !fromFile.isFile()) {
            return false;
        }

        File toFile = new File(toPath);
        if (!toFile.exists()) {
            toFile.mkdirs();
        }
        return fromFile.renameTo(new File(toPath + File.separator + fromFile.getName()));
    }


    /**
     * Returns null for an empty path or a missing file. Otherwise it returns the lines joined with
     * "\n" in the platform default charset and trimmed, so leading and trailing blank lines and
     * spaces are lost. A read error returns whatever was read before it.
     */
    public String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fis.close();
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return sb.toString().trim();
    }


    /**
     * Reads the MCU.bin asset in 512-byte reads and keeps both the whole content and the same data
     * as 512-byte chunks. The arrays hold at most 200 chunks and 71680 bytes. On any error the
     * returned info has none of the fields set here.
     */
    public AssetFileModelInfo loadFirmwareAsset() {
        AssetFileModelInfo info = new AssetFileModelInfo();
        InputStream bis = null;
        byte[] temp = new byte[512];
        int len;
        int length = 0;
        byte[] totalTemp = new byte[71680];
        int num = 0;
        byte[][] secondchuck = new byte[200][512];
        byte[] totalBytes;
        byte[][] spilts;
        try {
            bis = ADPlayerApp.getAppContext().getAssets().open("MCU.bin");
            // A read shorter than 512 bytes is padded to a full chunk. Example: if every read but
            // the last returns 512, a 1100-byte asset gives chunks of 512, 512 and 76 bytes, and
            // the third is filled out with 436 bytes of 0xff.
            while ((len = bis.read(temp)) != -1) {
                secondchuck[num] = new byte[512];
                if (len != 512) {
                    AppLog.debugWithTag("assetFileUtils", "最后一帧的字节长度" + len);
                    System.arraycopy(temp, 0, secondchuck[num], 0, len);
                    // pad the last chunk with 0xff
                    for (int j = len; j < 512; j++) {
                        secondchuck[num][j] = (byte) 0xff;
                    }
                } else {
                    System.arraycopy(temp, 0, secondchuck[num], 0, 512);
                }
                num++;
                System.arraycopy(temp, 0, totalTemp, length, len);
                length += len;
            }

            AppLog.debugWithTag("assetFileUtils", "文件总长度" + length);
            totalBytes = new byte[length];
            // The chunk count is length / 512 rounded up, so 1100 bytes give 3 rows. arraycopy
            // then copies the chunk array references into spilts, not their contents.
            if (length % 512 == 0) {
                spilts = new byte[(length / 512)][512];
            } else {
                spilts = new byte[(length / 512) + 1][512];
            }
            System.arraycopy(totalTemp, 0, totalBytes, 0, length);
            System.arraycopy(secondchuck, 0, spilts, 0, num);

            info.setTotalLength(length);
            info.setSpiltArrays(spilts);
            info.setTotalBytes(totalBytes);
        } catch (Exception e) {
            AppLog.errorWithTag("assetFileUtils", "读取文件出错" + e.toString());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                AppLog.errorWithTag("assetFileUtils", "关闭文件流出错" + e.toString());
            }
        }
        return info;
    }


    /**
     * charset must not be null because it is trimmed first, and a blank charset means the platform
     * default. Lines are joined without separators. Any IOException, including a missing file or
     * an unsupported charset, returns an empty string.
     */
    public String readFileWithCharset(String filePath, String charset) {
        charset = charset.trim();
        StringBuilder sb = new StringBuilder();
        String line = "";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            try {
                BufferedReader reader = null;
                if (TextUtils.isEmpty(charset)) {
                    reader = new BufferedReader(new InputStreamReader(fis));
                } else {
                    reader = new BufferedReader(new InputStreamReader(fis, charset));
                }

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }


    /**
     * newDirName is used as a full path, not resolved against the parent of filePath. A missing
     * source directory is created before the rename.
     */
    public boolean renameDir(String filePath, String newDirName) {
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        return file.renameTo(new File(newDirName));
    }


    /**
     * newFileName is placed in the same directory, found from the last "/" in filePath. If
     * filePath is not an existing file, an empty file is created at filePath instead and no rename
     * happens.
     */
    public boolean renameFile(String filePath, String newFileName) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            String newPath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + newFileName;
            return file.renameTo(new File(newPath));
        } else {
            return writeFile(filePath, "");
        }
    }


    /**
     * Writes the string's bytes in the platform default charset. In append mode each write is
     * followed by "||", so records build up as "a||b||". A null or empty string returns false
     * without touching the file.
     */
    public boolean writeString(String str, String filePath, boolean isAppend) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        boolean success = false;
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file, isAppend);
            try {
                fos.write(str.getBytes());
                if (isAppend) {
                    fos.write("||".getBytes());
                }

                fos.flush();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return success;
    }

}
