package com.welvodor.iot;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelFloorComparisonTable;
import com.welvodor.iot.aidl.model.ModelRescuePhone;
import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.iot.model.UploadEventDetail;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.model.media.ConfigInfoModel;

import app.settings.AppState;
import app.settings.PrefsStore;
import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.AsyncExecutor;
import app.device2.FileUtils;
import app.device2.ParamsUtil;
import app.device2.PathBuilder;
import app.device2.StorageUtils;
import app.device2.TrackerFacade;
import app.device2.shell.ShellUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADPlayerApp extends MultiDexApplication {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     *获取指定进程的名字
     * @param context
     * @param pid
     * @return 名字
     */
    public final String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public final String getSystemInnerVersion() {

        return Build.DISPLAY;

    }

    public final void loadConfigInfoModel() {
        String configModelJson = (String) PrefsStore.getInstance().get(appContext, "key_config_info_model", "");
        CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "configModelJson" + configModelJson, 3);
        if (!TextUtils.isEmpty(configModelJson)) {
            try {

                ConfigInfoModel configInfoModel = JSON.parseObject(configModelJson, ConfigInfoModel.class);
                AppState.getInstance().setConfigInfo(configInfoModel);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "保存ConfigInfoModel报错" + e.toString(), 3);

            }

        }
    }

    public final void loadElevatorDoorState() {
        int doorState = (Integer) PrefsStore.getInstance().get(appContext, "elevator_door_state", 0);
        AppState.getInstance().setDoorSide(doorState);

    }

    public final void initHttpClient() {
        // 配置网络连接，不使用代理
        FileDownloadLog.NEED_LOG = false;
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000).proxy(Proxy.NO_PROXY))).commit();
    }

    public final void loadFloorComparisonTable() {
        String jsonArray =(String) PrefsStore.getInstance().get(appContext, "floor_comparison_list", "");
        if(!TextUtils.isEmpty(jsonArray)){
            AppLog.debugWithTag("zhangsanADPlayerApp","获取到的楼层对照表信息        " + jsonArray);
            List<ModelFloorComparisonTable> list =null;
            try {
                list = JSON.parseArray(jsonArray, ModelFloorComparisonTable.class);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "解析楼层对照表失败" + e.toString(), 3);
            }
             if(list!=null)
                  AppState.getInstance().setFloorComparisonTables(list.toArray(new ModelFloorComparisonTable[list.size()]));
        }
    }


    public final void loadAppVersionInfo() {
        String appVetsionInfoJson = (String) PrefsStore.getInstance().get(appContext, "media_app_info_version", "");
        if(!TextUtils.isEmpty(appVetsionInfoJson)){
            AppLog.debugWithTag("zhangsanADPlayerApp","获取到的app版本信息        " + appVetsionInfoJson);
            ModelAppVersionInfo modelAppVersionInfo = null ;
            try {
                modelAppVersionInfo = JSON.parseObject(appVetsionInfoJson, ModelAppVersionInfo.class);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "解析楼层对照表失败" + e.toString(), 3);
            }
            if(modelAppVersionInfo!=null)
                 AppState.getInstance().setVersionInfo(modelAppVersionInfo);
        }
    }

    public final void loadRescuePhone() {
        String rescuePhone = (String) PrefsStore.getInstance().get(appContext, "rescue_phone", "");
        if(!TextUtils.isEmpty(rescuePhone)){
            AppLog.debugWithTag("zhangsanADPlayerApp","获取到的救援电话信息        " + rescuePhone);
            List<ModelRescuePhone> list =null;
            try {
                list = JSON.parseArray(rescuePhone, ModelRescuePhone.class);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "解析救援电话失败" + e.toString(), 3);
            }
            if(list!=null)
                AppState.getInstance().setRescuePhones(list.toArray(new ModelRescuePhone[list.size()]));
        }
    }

    public final void loadUploadEventDetail() {
        String uploadEvents = (String) PrefsStore.getInstance().get(appContext, "upload_event_details", "");
        if(!TextUtils.isEmpty(uploadEvents)){
            try {
                UploadEventDetail uploadEventDetail = JSON.parseObject(uploadEvents, UploadEventDetail.class);
                AppState.getInstance().setUploadEvent(uploadEventDetail);
            } catch (Exception e) {
                CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "解析EventDetailModel报错" + e.toString(), 3);
                UploadEventDetail uploadEventDetail = new UploadEventDetail();
                AppState.getInstance().setUploadEvent(uploadEventDetail);
            }
        }else{
            UploadEventDetail uploadEventDetail = new UploadEventDetail();
            AppState.getInstance().setUploadEvent(uploadEventDetail);
        }
    }

    public final void loadWhiteList() {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<WhiteListAppInfo> whiteLists = new ArrayList<>();
                FileUtils fileUtils = new FileUtils();
                String path = StorageUtils.getExternalPath() + "/com_welvodor_advideoplayer_manager/enableUpdateAppList.txt";
                File file = new File(path);
                if (file.exists()) {
                    String text = fileUtils.readFile(path);
                    try {
                        JSONObject object = new JSONObject(text);
                        JSONArray list = object.getJSONArray("list");

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject appName = (JSONObject) list.get(i);
                            WhiteListAppInfo whiteListAppInfo = new WhiteListAppInfo(appName.getString("appPackageName"),
                                    appName.getString("md5Sign"), appName.getInt("type"),appName.getString("softwareName"));
                            AppLog.debugWithTag("zhangsanADPlayerApp", "whiteListAppInfo" + whiteListAppInfo.toString());
                            whiteLists.add(whiteListAppInfo);
                        }
                    } catch (Exception e) {
                        AppLog.errorWithTag("zhangsanADPlayerApp", "JSON PARSE ERROR!!!!!!!!!!!!");
                    }
                }else {
                    // 白名单文件不存在时使用默认白名单
                    WhiteListAppInfo whiteListAppInfoTemp = new WhiteListAppInfo("com.shbst.villaview", "0E:BA:50:A4:5C:15:B3:5D:97:7D:04:D8:43:79:B3:55", 1,"AppCollect_01001901");
                    WhiteListAppInfo whiteListAppInfo = new WhiteListAppInfo("com.welvodor.iot", "0E:BA:50:A4:5C:15:B3:5D:97:7D:04:D8:43:79:B3:55", 2,"IETV_13_4GA.apk");
                    whiteLists.add(whiteListAppInfoTemp);
                    whiteLists.add(whiteListAppInfo);
                }

                AppState.getInstance().setWhiteList(whiteLists);
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();


        String processName = getProcessName(this, Process.myPid());
        AppLog.debugWithTag("zhangsanADPlayerApp", "onCreate processName" + processName);
        // 只在主进程中初始化
        if (!TextUtils.isEmpty(processName)) {
            if (!processName.equals("com.welvodor.iot")) {
                return;
            }
        }
        ShellUtils.init();
        appContext = getApplicationContext();

        initHttpClient();
        CrashReporterFactory.getInstance(appContext).log("zhangsanADPlayerApp", "ADPlayerApp onCreate SystemInnerVersion:" + getSystemInnerVersion(), 3);
        AppState.getInstance().setAppVersion(getSystemInnerVersion());
        CrashReporterFactory.getInstance(appContext).start();
        TrackerFacade.sendEvents();

        // 1 加载配置文件
        loadConfigInfoModel();

        // 2 加载事件信息
        loadUploadEventDetail();
        //3 加载电梯门状态
        loadElevatorDoorState();

        //4 加载救援电话
        loadRescuePhone();
        //5 加载楼层对照表
        loadFloorComparisonTable();

        loadWhiteList();

        loadAppVersionInfo();


        FileUtils fileUtils = null;
        String path = PathBuilder.appPath("/reg_code.txt");//注册码文件所在路径
        fileUtils = new FileUtils();
        String msg = fileUtils.readFileWithCharset(path, "utf-8");
        msg = msg.replaceAll("\\u0000", ""); //结束符过滤
        do {
            if (TextUtils.isEmpty(msg)) {
                CrashReporterFactory.getInstance(this).log("zhangsanADPlayerApp", "本地未读到注册码信息", 3);
                break;
            }
            boolean a_bsn = false;
            boolean b_login_code = false;
            boolean c_date = false;
            boolean d_md = false;
            boolean e_mac = false;
            boolean f_error = false;
            boolean g_length = false;

            try {
                RegCodeModel regCodeModel = new RegCodeModel();
                String[] xx = msg.split(",");
                int len = xx.length;
                for (int i = 0; i < len; i++) {
                    String one = xx[i];
                    if (one.startsWith("BSN")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setSn(reg_code_str);
                        a_bsn = true;
                    }
                    if (one.startsWith("LoginCode")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setRealRegcode(reg_code_str);
                        b_login_code = true;
                        String re = "748865688";
                        String end = "000000000";
                        String code = re + reg_code_str + end;
                        regCodeModel.setRegcode(code);
                    }
                    if (one.startsWith("SystemDate")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setDate(reg_code_str);
                        c_date = true;
                    }
                    if (one.startsWith("RandomNumber")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setRandomCode(reg_code_str);
                        d_md = true;
                    }
                    if (one.startsWith("MAC")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setMac(reg_code_str);
                        e_mac = true;
                    }

                    if (one.startsWith("error")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setError(reg_code_str);
                        f_error = true;
                    }

                    if (one.startsWith("Length")) {
                        String reg_code_str = one.split("=", -1)[1];
                        regCodeModel.setLength(Short.parseShort(reg_code_str));
                        g_length = true;
                    }
                }
                if ((a_bsn && b_login_code && c_date && d_md && e_mac && f_error && g_length)) {
                    CrashReporterFactory.getInstance(this).log("zhangsanADPlayerApp", "程序启动解析解析注册码成功", 3);
                    AppState.getInstance().setRegCode(regCodeModel);
                } else {
                    CrashReporterFactory.getInstance(this).log("zhangsanADPlayerApp", "程序启动解析解析注册码失败，长度不对", 3);
                }


            } catch (Exception e) {
                CrashReporterFactory.getInstance(this).log("zhangsanADPlayerApp", "程序启动解析解析注册码失败" + e.toString(), 3);

            }

        } while (false);
        AppState.getInstance().setSettingsMap(ParamsUtil.loadParams());
        // 参数66为"0"时关闭
        if (!TextUtils.isEmpty(AppState.getInstance().getSettingsMap().get("66"))) {

            if (((String) AppState.getInstance().getSettingsMap().get("66")).equals("0")) {
                AppState.getInstance().setVisible(false);
            } else {
                AppState.getInstance().setVisible(true);
            }
        }
    }

    @Override
    public void onTerminate() {
        AppLog.debugWithTag("zhangsanADPlayerApp", "onTerminate");
        super.onTerminate();
        CrashReporterFactory.getInstance(appContext).stop();
    }


}
