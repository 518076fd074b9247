/*
 * Bridges MINA events for the real-time data connection to RdtClient. Each received message is
 * cast to byte[] and passed with the client to an RdtSocketMsgDispatcher that is created once per
 * handler. An exception, a closed session or an idle timeout each ends in client.close(), so close
 * can run more than once for the same connection, for example on an exception followed by
 * sessionClosed.
 */
package iot.tcp.handler;

import app.device2.AppLog;
import app.iot.client.RdtClient;
import app.iot.message.RdtSocketMsgDispatcher;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * 实时数据处理Mina IO Handler,处理TCP各种事件
 */
public class RealtimeIoHandler extends IoHandlerAdapter {
    public RdtClient client;
    public RdtSocketMsgDispatcher dataParser;

    public RealtimeIoHandler(RdtClient client) {
        this.dataParser = new RdtSocketMsgDispatcher();
        this.client = client;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        AppLog.error(" rdtClient 设备与实时数据服务器的连接异常");
        client.close();
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        dataParser.messageReceived(client, (byte[]) message);
    }

    @Override
    public void messageSent(IoSession session, Object message) {
        AppLog.debug("实时数据session 已发送数据");
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        AppLog.info(session + " rdtClient ->session 连接关闭");
        client.close();
    }

    @Override
    public void sessionCreated(IoSession session) {
        AppLog.info(session + "rdtClient ->创建连接");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        AppLog.info(session + "rdtClient ->空闲（心跳检测）超时");
        // Idle is treated as a failed heartbeat, and the client is closed whichever idle status
        // fired.
        client.close();
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        AppLog.info(session + "rdtClient ->建立连接");
    }
}
