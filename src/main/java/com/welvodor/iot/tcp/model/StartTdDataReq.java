/*
 * Parses an inbound request to start real-time data: the data server block, a security code of
 * width 16, the device serial, then a count-prefixed list of tags. Each read moves the inherited
 * index by the PDU's own length, so the tag list begins wherever the variable-length parts before
 * it end.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;
import com.welvodor.iot.tcp.model.meta.TdTagPdu;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x64 start real-time data: data server, security code (16), device serial, tag count, tags.
 */
public class StartTdDataReq extends AbstractReqPackage {

    private ServerConnectionInfoPdu serverConnectionInfo;
    private StringPdu securityCode;
    private ShortPdu tdSerial;
    /**
     * Starts empty and grows only in parseBody; a count of zero leaves it empty.
     */
    private List<TdTagPdu> tdDataTags = new ArrayList<>();

    public StartTdDataReq(byte[] data) {
        super(data);
    }

    public ServerConnectionInfoPdu getServerConnectionInfo() {
        return serverConnectionInfo;
    }

    public StringPdu getSecurityCode() {
        return securityCode;
    }

    public ShortPdu getTdSerial() {
        return tdSerial;
    }

    public List<TdTagPdu> getTdDataTags() {
        return tdDataTags;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        serverConnectionInfo = new ServerConnectionInfoPdu(index, data);
        index += serverConnectionInfo.getLength();
        securityCode = new StringPdu(16, index, data);
        index += securityCode.getLength();
        tdSerial = new ShortPdu(index, data);
        index += tdSerial.getLength();
        ShortPdu count = new ShortPdu(index, data);
        index += count.getLength();
        // The loop bound is the parsed count, so a count of 3 reads three TdTagPdu entries back to
        // back, each from where the previous one ended.
        for (int i = 0; i < count.getValue(); i++) {
            TdTagPdu tag = new TdTagPdu(index, data);
            index += tag.getLength();
            tdDataTags.add(tag);
        }
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "StartTdDataReq [server=" + serverConnectionInfo + ", tdSerial=" + tdSerial + ", tags=" + tdDataTags + "]";
    }
}
