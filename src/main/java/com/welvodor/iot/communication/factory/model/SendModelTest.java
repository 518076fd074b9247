/*
 * Wraps a ModelTest in a frame with command 0x17: the command byte, the cmd byte, the length byte,
 * then the payload. If the model is absent, its data is null, or len differs from the data length,
 * only the command byte is sent.
 */
package com.welvodor.iot.communication.factory.model;

import com.welvodor.iot.aidl.model.ModelTest;

public class SendModelTest extends BaseSendModel {
    public static final byte FIRST_FRAME = 0x17;

    private ModelTest modelTest;

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        byte[] dataBytes;
        if(modelTest != null && modelTest.getData() != null && modelTest.getLen() == modelTest.getData().length) {
            dataBytes = new byte[3 + modelTest.getLen()];
            dataBytes[0] = FIRST_FRAME;

            dataBytes[1] = (byte) modelTest.getCmd();
            // cmd and len are cut to one byte each. A payload longer than 255 bytes is still
            // copied in full, but its length byte wraps; for example, 300 is sent as 44.
            dataBytes[2] = (byte) modelTest.getLen();
            System.arraycopy(modelTest.getData(), 0, dataBytes, 3, modelTest.getLen());
        }else{
            dataBytes = new byte[]{FIRST_FRAME};
        }
        return dataBytes;
    }

    public ModelTest getModelTest() {
        return modelTest;
    }

    public void setModelTest(ModelTest modelTest) {
        this.modelTest = modelTest;
    }

    @Override
    public String toString() {
        return "SendModelTest(" +
                "modelTest=" + getModelTest() +
                ")";
    }
}
