/*
 * Supplies the terminal configuration that ParamsUtil reads volumes and brightness from. It uses
 * the JSON stored under key_local_terminal_config in SharedPrefs when present, and a built-in
 * default model otherwise.
 */
package app.device2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.model.media.TerminalConfigModel;

import app.util.core.SharedPrefs;

/**
 * 终端配置，从本地查找配置
 */
public class TerminalConfigManager {

    public static TerminalConfigManager instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static TerminalConfigManager getInstance() {
        if (instance == null) {
            synchronized (TerminalConfigManager.class) {
                if (instance == null) {
                    instance = new TerminalConfigManager();
                }
            }
        }
        return instance;
    }

    //TerminalConfigModel 默认配置
    public TerminalConfigModel getDefaultConfig() {
        // A new model is built on each call, so a caller may modify it without affecting later
        // calls.
        TerminalConfigModel model = new TerminalConfigModel();
        model.setIsMediaVolume(1);
        //媒体音量
        model.setMediaVolume(30);

        model.setIsCallVolume(1);
        model.setCallVolume(10);
        model.setIsBrightness(1);
        //屏幕亮度
        model.setBrightness(10);
        model.setIsPacifyVideoVolume(1);
        //安抚视频音量
        model.setPacifyVideoVolume(7);
        model.setIsFaultReport(1);
        //故障上报
        model.setFaultReportType(1);
        model.setIsCallType(1);
        //callType 呼叫模式
        model.setCallType(1);
        return model;
    }

    //获取本地配置
    public TerminalConfigModel getLocalConfig() {
        // A missing or empty stored value returns the defaults. Unparsable JSON clears the stored
        // value, so later calls fall back to the defaults.
        TerminalConfigModel terminalConfigModel = null;
        String localConfig = SharedPrefs.getValue("key_local_terminal_config");
        if (TextUtils.isEmpty(localConfig)) {
            return getDefaultConfig();
        }
        try {
            terminalConfigModel = JSON.parseObject(localConfig, TerminalConfigModel.class);
        } catch (Exception e) {
            SharedPrefs.putValue("key_local_terminal_config", "");
            e.printStackTrace();
        }
        return terminalConfigModel;
    }

}
