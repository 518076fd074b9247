/*
 * Holds one host and port pair; toString gives "host:port", the form IPDBManager stores and splits
 * again at the last colon.
 */
package com.welvodor.iot.tcp.login;

/**
 * A platform server address.
 */
public class IPPort {

    private String ip;
    private int port;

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
