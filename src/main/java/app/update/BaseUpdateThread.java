/*
 * Shared base for the USB update threads. It holds the package whitelist, a FileUtils instance and
 * the Context, and offers copy helpers and event senders that subclasses call from run(). Both
 * copy helpers stage data in a temp directory, move the live directory aside under a backup name,
 * and rename the temp directory into place, putting the backup back if that last rename fails.
 * sendStartEvent and sendCompleteEvent toggle the USB-updating flag in AppState and dispatch a
 * playlist-update message through AidlCallbackManager, and every event is also passed to
 * CrashReporterFactory's reporter.
 */
package app.update;

import android.content.Context;
import android.util.Log;

import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.model.WhiteListAppInfo;

import app.settings.AppState;
import app.aidl.AidlCallbackManager;
import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.FileUtils;
import app.device2.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseUpdateThread extends Thread {
    /**
     * Maps each package name to its entry. It is filled by loadWhiteList and never cleared, so a
     * second load adds to or overwrites the first.
     */
    public Map<String, WhiteListAppInfo> whiteList = new HashMap<>();
    public FileUtils fileOps = new FileUtils();
    public Context context;

    public BaseUpdateThread(Context context) {
        this.context = context;
    }

    /**
     * Copies a directory into a temp directory, then swaps it in place of the target directory,
     * restoring the old directory if the swap fails.
     */
    public boolean swapDirectory(String uDiskFileDir, String sdCardTempDir, String sdCardDir, String sdCardDirRename) {
        // Each step runs only if the one before it reported success; a failure before the live
        // rename leaves sdCardDir untouched.
        if (fileOps.deleteDir(sdCardTempDir)) {
            if (fileOps.copyDir(uDiskFileDir, sdCardTempDir)) {
                if (fileOps.renameDir(sdCardDir, sdCardDirRename)) {
                    // At this point the live directory has already been moved to the backup name.
                    // If the temp directory cannot take its place, the backup is renamed back and
                    // false is returned.
                    if (!fileOps.renameDir(sdCardTempDir, sdCardDir)) {
                        fileOps.renameDir(sdCardDirRename, sdCardDir);
                        return false;
                    } else {
                        // The backup is removed only after the new directory is in place.
                        fileOps.deleteDir(sdCardDirRename);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like swapDirectory, but copies the single file copyFileName and clears the temp folder
     * rather than deleting it, so only that one file ends up in sdCardDir.
     */
    public boolean copyUpdateFiles(String uDiskFileDir, String sdCardTempDir, String sdCardDir, String sdCardDirRename, String copyFileName) {
        AppLog.debugWithTag("updaterCopyBaseThread", "uDiskFileDir" + uDiskFileDir + "sdCardTempDir" + sdCardTempDir + "sdCardDir" + sdCardDir + "sdCardDirRename" + sdCardDirRename + "copyFileName" + copyFileName);
        if (fileOps.clearDir(sdCardTempDir)) {
            if (fileOps.copyFile(uDiskFileDir + File.separator + copyFileName, sdCardTempDir + File.separator + copyFileName)) {
                if (fileOps.renameDir(sdCardDir, sdCardDirRename)) {
                    if (!fileOps.renameDir(sdCardTempDir, sdCardDir)) {
                        fileOps.renameDir(sdCardDirRename, sdCardDir);
                        return false;
                    } else {
                        fileOps.deleteDir(sdCardDirRename);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Load the white list.
     */
    public void loadWhiteList() {
        // The whitelist file must be JSON with a "list" array whose items give appPackageName,
        // md5Sign, an int type and softwareName.
        String listPath = StorageUtils.getExternalPath() + "/com_welvodor_advideoplayer_manager/enableUpdateAppList.txt";
        File file = new File(listPath);
        String whiteFIleJson = null;
        if (file.exists()) {
            whiteFIleJson = fileOps.readFile(listPath);
            try {
                JSONObject jsonObject = new JSONObject(whiteFIleJson);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject whiteFileAppInfoObject = (JSONObject) jsonArray.get(i);
                    WhiteListAppInfo whiteListAppInfo = new WhiteListAppInfo(whiteFileAppInfoObject.getString("appPackageName"), whiteFileAppInfoObject.getString("md5Sign"), whiteFileAppInfoObject.getInt("type"), whiteFileAppInfoObject.getString("softwareName"));
                    AppLog.debugWithTag("updaterCopyBaseThread", "whiteListAppInfo" + whiteListAppInfo.toString());
                    // If a package name appears more than once, the last item read replaces the
                    // earlier ones.
                    whiteList.put(whiteListAppInfo.getAppPackageName(), whiteListAppInfo);
                }
            } catch (Exception e) {
                // A parse error stops the reading, and items added before the error stay in the
                // map.
                Log.e("updaterCopyBaseThread", "JSON PARSE ERROR!!!!!!!!!!!!");
            }
        } else {
            // Without the file, two built-in entries are used, one of type 1 and one of type 2,
            // both with the same signature string; UDiskUpdateThread looks for the type 1 entry.
            WhiteListAppInfo whiteListAppInfo = new WhiteListAppInfo("com.shbst.villaview", "0E:BA:50:A4:5C:15:B3:5D:97:7D:04:D8:43:79:B3:55", 1, "AppCollect_01001901");
            WhiteListAppInfo whiteListAppInfo2 = new WhiteListAppInfo("com.welvodor.iot", "0E:BA:50:A4:5C:15:B3:5D:97:7D:04:D8:43:79:B3:55", 2, "IETV_13_4GA.apk");
            whiteList.put(whiteListAppInfo.getAppPackageName(), whiteListAppInfo);
            whiteList.put(whiteListAppInfo2.getAppPackageName(), whiteListAppInfo2);
        }
    }

    public void sendUpdatingEvent(String updateMsg) {
        AppLog.debugWithTag("updaterCopyBaseThread", "sendUpdatingEvent" + updateMsg);
        // Progress messages are only logged and reported, and the AppState flag is not touched.
        CrashReporterFactory.getInstance(context).report("updaterCopyBaseThread", updateMsg, 2);
    }

    public void sendCompleteEvent(String updateMsg) {
        AppLog.debugWithTag("updaterCopyBaseThread", "sendCompleteEvent" + updateMsg);
        // This clears the USB-updating flag and dispatches playListUpdate false. It runs even when
        // sendStartEvent sent nothing.
        AppState.getInstance().setUsbUpdating(false);
        ModelIotMsg modelIotMsg = new ModelIotMsg();
        modelIotMsg.setPlayListUpdate(false);
        AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
        CrashReporterFactory.getInstance(context).report("updaterCopyBaseThread", updateMsg, 2);
    }

    public void sendStartEvent(String updateMsg) {
        // A start is announced only while no update is flagged; a thread starting during another
        // update sends no start message or report.
        if (!AppState.getInstance().isUsbUpdating()) {
            AppState.getInstance().setUsbUpdating(true);
            ModelIotMsg modelIotMsg = new ModelIotMsg();
            modelIotMsg.setPlayListUpdate(true);
            AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
            AppLog.debugWithTag("updaterCopyBaseThread", "sendStartUpdateEvent" + updateMsg);
            CrashReporterFactory.getInstance(context).report("updaterCopyBaseThread", updateMsg, 2);
        }
    }
}
