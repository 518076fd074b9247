/*
 * Received server list: parseBody reads the count, then for each server a length-prefixed host and
 * a port, collecting IPPort entries that IPDBManager stores as its pushed pool.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.login.IPPort;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x14 new server list: a count, then per server its host (length byte, then IP or domain text)
 * and port (IntPdu).
 */
public class DeviceServerIpDomainUpdateNotify extends AbstractReqPackage {

    private ShortPdu ipDomainNums = new ShortPdu();
    private List<IPPort> ipPorts = new ArrayList<>();

    public DeviceServerIpDomainUpdateNotify(byte[] data) {
        super(data);
    }

    public ShortPdu getIpDomainNums() {
        return ipDomainNums;
    }

    public List<IPPort> getIpPorts() {
        return ipPorts;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        ipDomainNums = new ShortPdu(index, data);
        index += ipDomainNums.getLength();
        // Each entry's width depends on its own host length, so entries are read strictly in
        // order; a host length of 9 moves index past the length field, 9 text bytes and the port
        // field.
        for (int i = 0; i < ipDomainNums.getValue(); i++) {
            ShortPdu hostLength = new ShortPdu(index, data);
            index += hostLength.getLength();
            StringPdu host = new StringPdu(hostLength.getValue(), index, data);
            index += host.getLength();
            IntPdu port = new IntPdu(index, data);
            index += port.getLength();
            // Entries are appended to the list: a count of 0 leaves it empty, and nothing clears
            // it between parses.
            ipPorts.add(new IPPort(host.getValue(), port.getValue()));
        }
    }

    @Override
    public int getMsgLength() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceServerIpDomainUpdateNotify [ipDomainNums=" + ipDomainNums + ", ipPorts=" + ipPorts + "]";
    }
}
