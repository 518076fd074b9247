package com.welvodor.iot.tcp.pkg;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AbstractReqPackage;

/**
 * 0x29 new playlist notice; its body is not read (the listener does nothing with it).
 */
public class NewPlaylistUpdateNotify extends AbstractReqPackage {

    public NewPlaylistUpdateNotify(byte[] data) {
        super(data);
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        return 0;
    }
}
