/*
 * Frame made from received bytes whose body is one server connection entry; parseBody reads it at
 * index, right after the header, and moves index past it.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;

/**
 * 0x80 start audio: media server.
 */
public class AudioEstablishReq extends AbstractReqPackage {

    private ServerConnectionInfoPdu serverConnectionInfo;

    public AudioEstablishReq(byte[] data) {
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
        // Returns 0; this type is only made from received bytes through its one constructor.
        return 0;
    }

    @Override
    public String toString() {
        return "AudioEstablishReq [server=" + serverConnectionInfo + "]";
    }
}
