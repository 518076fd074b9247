package app.iot.message;

import app.iot.client.RdtClient;

/**
 * RDT数据通道消息处理接口。
 */
public interface RdtMsgHandler {

    /**
     * 处理RDT数据通道消息。
     * @param nodeClient RDT客户端
     * @param pkt 报文
     * @return 处理结果
     */
    boolean handleRdtPacket(RdtClient nodeClient, byte[] pkt);

}
