package com.welvodor.iot.tcp.pkg;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AbstractRspPackage;

/**
 * 0x28 playlist download complete answer; its body is not read (the listener does nothing with it).
 */
public class PlaylistUpdateCompleteRsp extends AbstractRspPackage {

    public PlaylistUpdateCompleteRsp(byte[] data) {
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
