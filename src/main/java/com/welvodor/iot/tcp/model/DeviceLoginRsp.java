package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;

/**
 * 0x11 login result. The body is the server to go to on a redirect (zeros otherwise). Built
 * locally it reports offline, restart and failed-login states.
 */
public class DeviceLoginRsp extends AbstractRspPackage {

    private ServerConnectionInfoPdu serverConnectionInfo;

    public DeviceLoginRsp() {
        header.setMsgType(0x11);
    }

    public DeviceLoginRsp(byte[] data) {
        super(data);
    }

    public ServerConnectionInfoPdu getServerConnectionInfo() {
        return serverConnectionInfo;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        serverConnectionInfo = new ServerConnectionInfoPdu(index, data);
        index += serverConnectionInfo.getLength();
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceLoginRsp [errorCode=" + errorCode + ", server=" + serverConnectionInfo + "]";
    }
}
