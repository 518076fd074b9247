package app.iot.message;

import app.iot.client.NodeClient;

/**
 * 远程消息处理模块接口。
 */
public interface SocketMsgProcessor {

    /**
     * 处理接收到的远程消息。
     * @param msg
     */
    void process(NodeClient connection, byte[] msg);
}
