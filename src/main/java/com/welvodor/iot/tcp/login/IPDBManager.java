package com.welvodor.iot.tcp.login;

import android.text.TextUtils;

import com.welvodor.iot.tcp.model.DeviceServerIpDomainUpdateNotify;

import app.util.core.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform server pools NodeClient tries in turn, kept in SharedPrefs as "host:port,..." lists:
 * pool 0 the address of the last login (or redirect), pool 1 the list the platform sent (0x14),
 * pool 2 the first addresses, from the setting {@link #KEY_FIRST_SERVERS}.
 */
public class IPDBManager {

    public static final String KEY_CURRENT = "iot_server_current";
    public static final String KEY_PUSHED = "iot_servers_pushed";
    public static final String KEY_FIRST_SERVERS = "iot_servers";

    private static final String[] POOL_KEYS = {KEY_CURRENT, KEY_PUSHED, KEY_FIRST_SERVERS};

    private static IPDBManager instance;

    public static synchronized IPDBManager getInstance() {
        if (instance == null) {
            instance = new IPDBManager();
        }
        return instance;
    }

    public List<IPPort> getIpsByType(int type) {
        List<IPPort> ipPorts = new ArrayList<>();
        String value = SharedPrefs.getValue(POOL_KEYS[type]);
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                int colon = item.lastIndexOf(':');
                ipPorts.add(new IPPort(item.substring(0, colon).trim(), Integer.parseInt(item.substring(colon + 1).trim())));
            }
        }
        return ipPorts;
    }

    public void setCurrentIPPort(IPPort ipPort, boolean redirected) {
        SharedPrefs.putValue(KEY_CURRENT, ipPort.toString());
    }

    public void wipeCurrentIPPort() {
        SharedPrefs.putValue(KEY_CURRENT, "");
    }

    public void setServerIPPorts(DeviceServerIpDomainUpdateNotify notify) {
        SharedPrefs.putValue(KEY_PUSHED, TextUtils.join(",", notify.getIpPorts()));
    }

    /**
     * Parameter "23": every pooled address, pools in order, ":" written as "-" (as in 33/65).
     */
    public String getIpsParamVal() {
        List<IPPort> all = new ArrayList<>();
        for (int type = 0; type < POOL_KEYS.length; type++) {
            all.addAll(getIpsByType(type));
        }
        return TextUtils.join(",", all).replace(":", "-");
    }
}
