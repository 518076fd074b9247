/*
 * Encodes one protocol entry of a target device into a fixed layout: the name at width 32, the
 * version at width 16, then the protocol type and the communication status. getBytes sizes its
 * array with getLength and fills it in that field order.
 */
package com.welvodor.iot.tcp.model.meta;

import app.util.core.ByteUtils;

/**
 * One data protocol of a target device: name (32 bytes), version (16 bytes), protocol type and
 * communication status (0 OK, 1 lost), one byte each.
 */
public class DataProtocolVersionAndCommunicationStatusInfoPdu {

    private StringPdu protocolName;
    private StringPdu protocolVersion;
    private ShortPdu protocolType;
    private ShortPdu communicationStatus;

    public DataProtocolVersionAndCommunicationStatusInfoPdu(String protocolName, String protocolVersion, int protocolType, int communicationStatus) {
        this.protocolName = new StringPdu(32, protocolName);
        this.protocolVersion = new StringPdu(16, protocolVersion);
        // The int arguments are cast to short, so values outside the short range wrap; for
        // example, 65536 becomes 0.
        this.protocolType = new ShortPdu((short) protocolType);
        this.communicationStatus = new ShortPdu((short) communicationStatus);
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        int index = 0;
        ByteUtils.writeBytes(bytes, protocolName.getBytes(), index);
        index += protocolName.getLength();
        ByteUtils.writeBytes(bytes, protocolVersion.getBytes(), index);
        index += protocolVersion.getLength();
        ByteUtils.writeBytes(bytes, protocolType.getBytes(), index);
        index += protocolType.getLength();
        // The last field needs no index advance, since the array ends there.
        ByteUtils.writeBytes(bytes, communicationStatus.getBytes(), index);
        return bytes;
    }

    public int getLength() {
        return protocolName.getLength() + protocolVersion.getLength() + protocolType.getLength() + communicationStatus.getLength();
    }

    @Override
    public String toString() {
        return protocolName + " " + protocolVersion + " " + protocolType + " " + communicationStatus;
    }
}
