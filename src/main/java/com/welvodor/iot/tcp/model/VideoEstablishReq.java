/*
 * Parses an inbound request to start video: the media server block followed by the camera serial,
 * both exposed through getters.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

/**
 * 0x70 start video: media server, camera serial.
 */
public class VideoEstablishReq extends AbstractReqPackage {

    private ServerConnectionInfoPdu serverConnectionInfo;
    private ShortPdu cameraSerial;

    public VideoEstablishReq(byte[] data) {
        super(data);
    }

    /**
     * Null until parseBody has run.
     */
    public ServerConnectionInfoPdu getServerConnectionInfo() {
        return serverConnectionInfo;
    }

    public ShortPdu getCameraSerial() {
        return cameraSerial;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        serverConnectionInfo = new ServerConnectionInfoPdu(index, data);
        index += serverConnectionInfo.getLength();
        // The camera serial is read right after the server block, at whatever offset that block's
        // own getLength left the index.
        cameraSerial = new ShortPdu(index, data);
        index += cameraSerial.getLength();
    }

    @Override
    public int getMsgLength() {
        // Returns 0, as constructBody writes nothing for this type.
        return 0;
    }

    @Override
    public String toString() {
        return "VideoEstablishReq [server=" + serverConnectionInfo + ", cameraSerial=" + cameraSerial + "]";
    }
}
