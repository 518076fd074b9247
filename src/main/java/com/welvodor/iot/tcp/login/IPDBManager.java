package com.welvodor.iot.tcp.login;

import android.text.TextUtils;

import app.util.core.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台服务器地址池, NodeClient 依次尝试:
 * 0 当前地址 (上次登录成功或重定向的地址), 1 服务器下发的地址, 2 默认地址 (系统属性 iot.address,
 * "host:port,host:port"; 代码中没有固定地址)
 * Written for ParamsUtil's param 23; setServerIPPorts (0x14 notify) belongs with the TCP packets.
 */
public class IPDBManager {

    public static final String KEY_CURRENT = "ip_current";
    public static final String KEY_SERVER = "ip_server";

    public static IPDBManager instance;

    public static synchronized IPDBManager getInstance() {
        if (instance == null) {
            instance = new IPDBManager();
        }
        return instance;
    }

    public synchronized List<IPPort> getIpsByType(int type) {
        switch (type) {
            case 0:
                return parse(SharedPrefs.getValue(KEY_CURRENT));
            case 1:
                return parse(SharedPrefs.getValue(KEY_SERVER));
            default:
                return parse(System.getProperty("iot.address", ""));
        }
    }

    public synchronized void setCurrentIPPort(IPPort ipPort, boolean redirected) {
        SharedPrefs.putValue(KEY_CURRENT, ipPort.toString());
    }

    public synchronized void wipeCurrentIPPort() {
        SharedPrefs.putValue(KEY_CURRENT, "");
    }

    /**
     * 参数 23 服务器 IP 列表, ":" 改成 "-" (同参数 33/65)
     */
    public synchronized String getIpsParamVal() {
        StringBuilder sb = new StringBuilder();
        for (int type = 0; type < 3; type++) {
            for (IPPort ipPort : getIpsByType(type)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(ipPort.toString().replace(":", "-"));
            }
        }
        return sb.toString();
    }

    public static List<IPPort> parse(String value) {
        List<IPPort> list = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        for (String one : value.split(",")) {
            int colon = one.lastIndexOf(':');
            if (colon > 0) {
                list.add(new IPPort(one.substring(0, colon).trim(), Integer.parseInt(one.substring(colon + 1).trim())));
            }
        }
        return list;
    }
}
