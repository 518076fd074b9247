/*
 * Outgoing report of the target device's type code and its protocol and status entries.
 * constructBody writes the type code, a count derived from the list, then each entry's bytes in
 * list order, and getMsgLength sums the same pieces so the buffer that construct allocates fits
 * exactly.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.DataProtocolVersionAndCommunicationStatusInfoPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x50 target-device protocols and communication status: device type, count, entries.
 */
public class DataProtocolAndCommStatusReq extends AbstractReqPackage {

    private ShortPdu tdTypeCode = new ShortPdu();
    private List<DataProtocolVersionAndCommunicationStatusInfoPdu> dataProtocolVersionList = new ArrayList<>();

    public DataProtocolAndCommStatusReq() {
        header.setMsgType(0x50);
    }

    public void setTdTypeCode(ShortPdu tdTypeCode) {
        this.tdTypeCode = tdTypeCode;
    }

    public void setDataProtocolVersionList(List<DataProtocolVersionAndCommunicationStatusInfoPdu> dataProtocolVersionList) {
        this.dataProtocolVersionList = dataProtocolVersionList;
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, tdTypeCode.getBytes(), index);
        index += tdTypeCode.getLength();
        // The count is taken from the list at build time, so it cannot disagree with the entries
        // that follow it; lists longer than 32767 entries overflow the short cast.
        ShortPdu count = new ShortPdu((short) dataProtocolVersionList.size());
        ByteUtils.writeBytes(data, count.getBytes(), index);
        index += count.getLength();
        for (DataProtocolVersionAndCommunicationStatusInfoPdu info : dataProtocolVersionList) {
            ByteUtils.writeBytes(data, info.getBytes(), index);
            index += info.getLength();
        }
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // new ShortPdu() is used only for its length, the width of the count field; with two
        // entries the total is 7 plus the type length, the count width and both entry lengths.
        int length = 7 + tdTypeCode.getLength() + new ShortPdu().getLength();
        for (DataProtocolVersionAndCommunicationStatusInfoPdu info : dataProtocolVersionList) {
            length += info.getLength();
        }
        return length;
    }

    @Override
    public String toString() {
        return "DataProtocolAndCommStatusReq [tdTypeCode=" + tdTypeCode + ", list=" + dataProtocolVersionList + "]";
    }
}
