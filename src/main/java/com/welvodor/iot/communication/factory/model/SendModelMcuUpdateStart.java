/*
 * Builds the two-byte frame with command 0x05, where byte 1 carries startUpdate in bit 0. The
 * frame is {0x05, 0x01} when the flag is set and {0x05, 0x00} otherwise.
 */
package com.welvodor.iot.communication.factory.model;

public class SendModelMcuUpdateStart extends BaseSendModel{

    public static final byte FIRST_FRAME = 0x05;

    private boolean startUpdate;

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        // Byte 1 starts at zero, so bit 0 is the only bit that can ever be set in it.
        byte[] dataBytes = new byte[2];
        dataBytes[0] = FIRST_FRAME;
        if (startUpdate){
            dataBytes[1] |= BIT_0_TRUE;
        }
        return dataBytes;
    }

    public boolean isStartUpdate() {
        return startUpdate;
    }

    public void setStartUpdate(boolean startUpdate) {
        this.startUpdate = startUpdate;
    }

    public SendModelMcuUpdateStart() {
    }

    @Override
    public String toString() {
        return "SendModelMcuUpdateStart(" +
                "startUpdate=" + isStartUpdate() +
                ")";
    }
}
