package com.welvodor.iot.tcp.login;

/**
 * 平台服务器地址
 */
public class IPPort {

    public String ip;
    public int port;

    public IPPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
