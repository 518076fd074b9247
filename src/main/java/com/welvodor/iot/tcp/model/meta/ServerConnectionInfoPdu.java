/*
 * Reads a server address from a received buffer at a given offset: four one-byte octets, then a
 * two-byte port, six bytes in all.
 */
package com.welvodor.iot.tcp.model.meta;

/**
 * A server address as the platform sends it: four address octets, then the port.
 */
public class ServerConnectionInfoPdu {

    private ShortPdu[] host = new ShortPdu[4];
    private IntPdu port;

    public ServerConnectionInfoPdu(int index, byte[] data) {
        for (int i = 0; i < host.length; i++) {
            host[i] = new ShortPdu(index + i, data);
        }
        port = new IntPdu(index + host.length, data);
    }

    public ShortPdu[] getHost() {
        return host;
    }

    public String getFormatHost() {
        return host[0] + "." + host[1] + "." + host[2] + "." + host[3];
    }

    public IntPdu getPort() {
        return port;
    }

    public int getLength() {
        return host.length + port.getLength();
    }

    @Override
    public String toString() {
        return getFormatHost() + ":" + port;
    }
}
