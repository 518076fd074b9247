/*
 * Keeps a device connected and logged in to a server through a MINA TCP connector, and sends its
 * protocol messages over that one session. Startup walks three IP groups from IPDBManager:
 * nextIpGroup loads a group, connectNextIp picks the next address, connect opens the socket and
 * sends a login, and processLoginResponse either starts the heartbeat or advances the shared
 * indexes and retries after the waits in retryIntervals. A login timer turns a silent server into
 * a simulated login failure, and the heartbeat task reports a missing acknowledgement to the
 * ResponseSender. The stopped flag is checked along the chain so stop halts further attempts. Most
 * send methods call construct, write the bytes through sendBytes and log, and several also deliver
 * a result package to the sender.
 */
package app.iot.client;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.login.IPDBManager;
import com.welvodor.iot.tcp.login.IPPort;
import com.welvodor.iot.tcp.model.AbstractPackage;
import com.welvodor.iot.tcp.model.AbstractRspPackage;
import com.welvodor.iot.tcp.model.CdHeartBeatReq;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.ConnectRTDataRsp;
import com.welvodor.iot.tcp.model.CtrlEventReq;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusReq;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusRsp;
import com.welvodor.iot.tcp.model.DeviceCmdChanelRsp;
import com.welvodor.iot.tcp.model.DeviceInfo;
import com.welvodor.iot.tcp.model.DeviceLoginReq;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.FileListRsp;
import com.welvodor.iot.tcp.model.ParameterReportReq;
import com.welvodor.iot.tcp.model.ParameterReportRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRspResult;
import com.welvodor.iot.tcp.model.ProcedureFileUploadCompleteReq;
import com.welvodor.iot.tcp.model.RealTimeSpeechRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyRspResult;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressReq;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressRsp;
import com.welvodor.iot.tcp.model.SoftwareUpdateReq;
import com.welvodor.iot.tcp.model.StartTdDataReq;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.CtrlEventMsgUtil;
import app.device2.NetworkUtil;
import iot.rdt.codec.RdtCodecFactory;
import iot.tcp.handler.LoginIoHandler;
import app.iot.message.DefaultSocketMsgProcessor;
import app.iot.message.SocketMsgProcessor;
import app.util.core.Md5Utils;
import app.util.core.RandomStrings;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * All connection state sits in public mutable fields shared by the caller's thread, the I/O
 * handler that receives this instance in initConnector, the two timers and the retry threads
 * started below.
 */
public class NodeClient {
    private static final String TAG = "demoiotNodeClient";
    public IoConnector connector;
    public String host;
    public int port;
    /**
     * Set by connect from the connect future. closeClient closes the session but leaves the
     * reference in place.
     */
    public IoSession session;
    /**
     * Receives packages meant for the app rather than the server: send outcomes, some login
     * replies and the heartbeat-failure signal. It is set with setSender, and the delivering paths
     * call it directly.
     */
    public ResponseSender sender;
    /**
     * Cancelled and cleared by closeClient, and cleared when connect fails.
     */
    public ConnectFuture connectFuture;

    /**
     * Handed to each new LoginIoHandler in initConnector, so a replacement only takes effect at
     * the next initConnector.
     */
    public SocketMsgProcessor protocolHandler = new DefaultSocketMsgProcessor();

    //是否登录成功，未登录时不发送心跳
    public boolean loggedIn = false;
    public boolean connecting = false;//该属性标记当前是否正在client端进行连接，即开始连接后但还未得到登录结果
    public boolean stopped = false;//表示停止访问

    public DeviceInfo deviceInfo;
    public volatile boolean heartbeatAcked = true;//默认为true，以便一登录进行第一个心跳不会出问题。
    public Timer heartbeatTimer;
    public TimerTask heartbeatTask;
    /**
     * Counts heartbeat ticks since the last stopHeartbeat. The acknowledgement check runs only on
     * even ticks.
     */
    public int heartbeatCount = 0;

    /**
     * 定时器，发送登录请求后如果3分钟服务器无登录反馈，则触发，
     * 模拟一个登录失败以继续尝试登录。
     */
    public Timer loginTimer;
    /**
     * Created on demand by startLoginTimer. stopLoginTimer and closeClient cancel it together with
     * its timer and null both, so the next login builds fresh ones.
     */
    public TimerTask loginTimerTask;

    /**
     * Waits between full passes over one group, indexed by intervalIndex. With these 14 entries a
     * group gets 15 passes and 450 seconds of waiting (6×5 + 3×10 + 2×30 + 60 + 90 + 180) before
     * processLoginResponse moves on to the next group.
     */
    public int[] retryIntervals = new int[]{5, 5, 5, 5, 5, 5, 10, 10, 10, 30, 30, 60, 90, 180};//单位秒
    /**
     * Addresses of the group being tried, loaded by nextIpGroup. ipIndex points at the next one to
     * use.
     */
    public List<IPPort> ipPorts = null;
    public int ipGroupIndex = 0;//组合之间的循环计数
    public int ipIndex = 0;//ip之间的循环计数
    public int intervalIndex = 0;//间隔之间的循环计数

    /**
     * 标记登录是否被服务端重定向
     */
    public volatile boolean redirected = false;
    /**
     * Reused by handleStartTdData while it reports connected; otherwise it is replaced.
     */
    public RdtClient startTdDataTask;

    /**
     * Only stores the device info. No connector exists until start or restart calls initConnector.
     */
    public NodeClient(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Reports the outcome to the sender as a ParameterReportRsp. The error code is 1 when
     * sendBytes accepted the bytes, and 2 when the session was not connected or the write threw.
     * The next four methods follow the same pattern with their own result types.
     */
    public void sendParameterReport(ParameterReportReq req) {
        try {
            req.construct();
            boolean isSendSuccess = sendBytes(req.getData());
            AbstractRspPackage arp = new ParameterReportRsp();
            if (isSendSuccess) {
                arp.setErrorCode(1);
            } else {
                arp.setErrorCode(2);
            }
            sender.deliver(arp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送系统参数通知消息(0x0030):" + req.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write-and-report pattern, delivering a ParameterUpdateNotifyRspResult with 1 or 2.
     */
    public void sendParameterUpdateReply(ParameterUpdateNotifyRsp rsp) {
        try {
            rsp.construct();
            boolean isSendSuccess = sendBytes(rsp.getData());
            AbstractRspPackage arp = new ParameterUpdateNotifyRspResult();
            if (isSendSuccess) {
                arp.setErrorCode(1);
            } else {
                arp.setErrorCode(2);
            }
            sender.deliver(arp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送服务端参数更新请求响应消息(0x0032):" + rsp.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, reporting through a DataProtocolAndCommStatusRsp.
     */
    public void sendDataProtocolAndCommStatus(DataProtocolAndCommStatusReq req) {
        try {
            req.construct();
            boolean isSendSuccess = sendBytes(req.getData());
            AbstractRspPackage arp = new DataProtocolAndCommStatusRsp();
            if (isSendSuccess) {
                arp.setErrorCode(1);
            } else {
                arp.setErrorCode(2);
            }
            sender.deliver(arp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送目标设备通信状态和协议通知消息(0x0050):" + req.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern with a RunStatusNotifyRspResult.
     */
    public void sendRunStatusNotify(RunStatusNotifyRsp rsp) {
        try {
            rsp.construct();
            boolean isSendSuccess = sendBytes(rsp.getData());
            AbstractRspPackage arp = new RunStatusNotifyRspResult();
            if (isSendSuccess) {
                arp.setErrorCode(1);
            } else {
                arp.setErrorCode(2);
            }
            sender.deliver(arp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]上报设备运行状态消息(0x0024)：" + rsp.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern with a SoftwareUpdateProgressRsp. An exception, including one from construct,
     * skips both the delivery and the log line.
     */
    public void sendSoftwareUpdateProgress(SoftwareUpdateProgressReq req) {
        try {
            req.construct();
            boolean isSendSuccess = sendBytes(req.getData());
            AbstractRspPackage arp = new SoftwareUpdateProgressRsp();
            if (isSendSuccess) {
                arp.setErrorCode(1);
            } else {
                arp.setErrorCode(2);
            }
            sender.deliver(arp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]上报软件版本更新进度消息(0x0022)：" + req.toString(), 3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback through which the client hands packages back to the surrounding app instead of
     * writing them to the server.
     */
    public interface ResponseSender {
        void deliver(AbstractPackage packet);
    }

    public void setSender(ResponseSender sender) {
        this.sender = sender;
    }

    public void setSession(IoSession session) {
        this.session = session;
    }

    /**
     * Clears stopped before restart, because nextIpGroup, connectNextIp and connect all return
     * early while it is set.
     */
    public void start() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "NodeClient启动start", 3);
        stopped = false;
        restart();
    }

    /**
     * 重连，从第一个ip池开始重新尝试登录
     */
    public void restart() {
        //置空ip索引，重新开始
        resetIpIndexes();
        //关闭当前连接和定时器
        closeClient();
        // This must follow closeClient and precede nextIpGroup. connect returns at once when
        // connector is null, and the old connector is disposed and replaced here.
        initConnector();
        // Starts from group 0, since resetIpIndexes cleared all three indexes.
        nextIpGroup();
    }

    /**
     * stopHeartbeat cancels any running timer and zeroes the count, then heartbeatAcked is set
     * true so the first check passes. Trace: ticks come at 1 s and 181 s. The check at tick 2 sees
     * true and clears the flag, so an acknowledgement must set it again before tick 4 at 541 s,
     * and so on every two ticks.
     */
    public final void startHeartbeat() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "登录成功后，开启3分钟心跳定时器", 3);
        stopHeartbeat();
        heartbeatAcked = true;
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
        }
        if (heartbeatTask == null) {
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    // The count rises even when sendHeartBeat skips the send because loggedIn is
                    // false.
                    heartbeatCount++;
                    sendHeartBeat();
                    // If heartbeatAcked was not set again since the previous check, a
                    // DeviceLoginRsp with RESTART_EQUIPMENT goes to the sender, not the server.
                    // This task does not close the connection itself.
                    if (heartbeatCount % 2 == 0 && !heartbeatAcked) {
                        AbstractRspPackage arp = new DeviceLoginRsp();
                        arp.setErrorCode(ErrorCode.RESTART_EQUIPMENT);
                        sender.deliver(arp);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "*******************心跳未响应，关闭连接，重新连接********", 3);
                    } else if (heartbeatCount % 2 == 0 && heartbeatAcked) {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "*******************6分钟心跳响应了********", 3);
                        // Clearing the flag opens the next window, which passes only if
                        // heartbeatAcked becomes true again before the next even tick.
                        heartbeatAcked = false;
                    }
                }
            };
        }
        /**
         * 3分钟心跳，每两次心跳检查一次心跳是否已响应
         */
        heartbeatTimer.schedule(heartbeatTask, 1000, 180000);
    }

    /**
     * 登录发送后开启3分钟定时器，如果规定时间内未收到登录响应，则模拟登录失败，继续尝试下一个ip
     */
    public final synchronized void startLoginTimer() {
        // Synchronized like stopLoginTimer and closeClient, which null the same two fields, so
        // creating and cancelling them do not interleave.
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "发送登录请求后，开启3分钟定时器", 3);
        if (loginTimer == null) {
            loginTimer = new Timer(true);
        }
        if (loginTimerTask == null) {
            loginTimerTask = new TimerTask() {
                @Override
                public void run() {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "*****************登录3分钟定时器触发,发送登录失败响应", 3);
                    // The connection is torn down and a fresh connector built before the simulated
                    // failure, so the retry that follows has a connector for its connect call.
                    closeClient();
                    initConnector();
                    // Runs processLoginResponse on the timer thread with SIMULATE_LOGIN_ERROR, the
                    // same path a server reply takes.
                    simulateLoginFailure();
                }
            };
        }
        /**
         * 登录3分钟未响应，则认为失败
         */
        loginTimer.schedule(loginTimerTask, 180000);
    }

    /**
     * A connected RdtClient just receives the new request. Otherwise a new one bound to this
     * client gets the request first, and start then runs on its own thread so the caller returns
     * without waiting.
     */
    public void handleStartTdData(StartTdDataReq req) {
        if (startTdDataTask != null && startTdDataTask.isConnected()) {
            startTdDataTask.applyStartRequest(req);
        } else {
            startTdDataTask = new RdtClient(this);
            startTdDataTask.applyStartRequest(req);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTdDataTask.start();
                }
            }).start();
        }
    }

    /**
     * Setting stopped before closeClient makes the sleeping retry threads return when they next
     * reach nextIpGroup or connectNextIp. A late login result returns early in
     * processLoginResponse.
     */
    public void stop() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "stopClient() 外界调用 停止client", 3);
        stopped = true;
        closeClient();
    }

    /**
     * Leaves heartbeatAcked false and the count at zero. startHeartbeat relies on this reset and
     * then sets the flag true itself.
     */
    public void stopHeartbeat() {
        heartbeatAcked = false;
        heartbeatCount = 0;
        if (heartbeatTimer != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 登录后，登录响应后调用，关闭登录定时器
     */
    public final synchronized void stopLoginTimer() {
        // Called from processLoginResponse for each reply handled while not stopped, success or
        // not, so a reply that arrived in time does not also trigger the simulated failure.
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "登录结果已响应，关闭3分钟定时器", 3);
        if (loginTimer != null) {
            loginTimerTask.cancel();
            loginTimerTask = null;
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    /**
     * The sendBytes result is ignored and nothing is delivered to the sender.
     */
    public void sendSoftwareUpdateCheck(SoftwareUpdateReq req) {
        try {
            req.construct();
            sendBytes(req.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]上报软件版本检查更新消息(0x0020):" + req.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resource is checked before release, so a repeated call only repeats the log line and
     * the flag resets.
     */
    public synchronized void closeClient() {
        if (connecting) {
            connecting = false;
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "closeClient() 类里面调用", 3);

        // loggedIn goes false first, so a heartbeat tick running during the close sends nothing.
        loggedIn = false;
        if (session != null) {
            // The attribute is set before close, so it is already on the session when the close is
            // handled.
            session.setAttribute("ACTIVE_CLOSE", "true");
            // close(true) closes at once instead of waiting for queued writes to flush.
            session.close(true);
        }
        if (connectFuture != null) {
            connectFuture.cancel();
            connectFuture = null;
        }
        if (loginTimer != null) {
            loginTimerTask.cancel();
            loginTimerTask = null;
            loginTimer.cancel();
            loginTimer.purge();
            loginTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
    }

    /**
     * Blocks the calling thread until the attempt ends, bounded by the 10 second connect timeout
     * set in initConnector.
     */
    public void connect() {
        if (connector == null || stopped) {
            return;
        }

        // An already connected session is kept: nothing is sent and no login timer starts.
        if (isConnected()) {
            return;
        }

        try {
            connectFuture = connector
                    .connect(new InetSocketAddress(host, port));//创建连接
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "DataClient connect参数：" + host + ":" + port, 3);
            connectFuture.awaitUninterruptibly();
            // If the connection failed, getSession throws, and the catch below turns that into a
            // simulated login failure that drives the next retry.
            session = connectFuture.getSession();
            setSession(session);
            // Its reply arrives through the I/O handler, not as a return value.
            sendLoginRequest();
        } catch (Exception e) {
            connectFuture = null;
            session = null;
            simulateLoginFailure();
        }
    }

    /**
     * Both the reference and its live state are checked, because closeClient leaves the closed
     * session in the field.
     */
    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * connecting is set before the stopped and network checks, so it stays true when either
     * returns early. Neither early return schedules another attempt.
     */
    public final void connectNextIp() {
        connecting = true;
        if (stopped == true) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "getIPPort 客户端已经被停止，停止连接", 3);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(ADPlayerApp.getAppContext())) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "getIPPort 无网络，停止连接", 3);
            return;
        }

        try {
            // An exception here is logged and ends this attempt without scheduling another.
            IPPort ipPort = ipPorts.get(ipIndex);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "当前正在尝试的信息：第 " + (intervalIndex + 1) + "个时间间隔。第 " + (ipGroupIndex + 1) + " 组ip池，" +
                    "第 " + (ipIndex + 1) + "个ip，" + ipPort.toString(), 3);
            // ipIndex advances before connect, so after a failure processLoginResponse can compare
            // it with the list size. With two addresses, ipIndex is 2 after the second attempt,
            // which selects the delayed retry.
            ipIndex++;
            host = ipPort.getIp();
            port = ipPort.getPort();
            connect();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "getIPPort 异常：" + e.getMessage(), 3);
        }
    }

    /**
     * 按ip池类型依次取ip列表并尝试连接
     */
    public final void nextIpGroup() {
        // Groups 0, 1 and 2 are tried in order; index 3 means all three were used.
        if (stopped) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "getIpList 客户端已经被停止，则直接返回", 3);
            return;
        }
        if (ipGroupIndex == 3) {//三个ip池都已尝试过
            // The 10 second wait runs on a new thread so the caller is not held. Afterwards the
            // indexes return to zero and the cycle restarts at group 0.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "******************三个ip池都试过一遍，关闭连接，等待10秒，重连**************", 3);
                        Thread.sleep(10000);
                        closeClient();
                        resetIpIndexes();
                        nextIpGroup();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // The group index is passed as the type.
            ipPorts = IPDBManager.getInstance().getIpsByType(ipGroupIndex);
            // A missing or empty group is skipped by recursing with the next index. If all three
            // are empty, the recursion reaches index 3 and waits 10 seconds before starting over.
            if (ipPorts == null || ipPorts.size() <= 0) {
                ipGroupIndex = ipGroupIndex + 1;
                intervalIndex = 0;
                ipIndex = 0;
                nextIpGroup();
            } else {
                connectNextIp();
            }
        }
    }

    public ResponseSender getSender() {
        return sender;
    }

    /**
     * Builds a new connector on each call, disposing the previous one first so its resources are
     * released.
     */
    public final void initConnector() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "initConnector", 3);
        if (connector != null) {
            connector.dispose();
        }
        connector = new NioSocketConnector();
        connector.getSessionConfig().setReadBufferSize(65536);
        //超时设定
        connector.setConnectTimeoutMillis(10000);
        //设置编解码器
        if (!connector.getFilterChain().contains("cdCodec")) {
            try {
                // The codec is added before the thread pool, so incoming bytes are decoded before
                // being handed to the pool and then the handler.
                connector.getFilterChain().addLast("cdCodec",
                        new ProtocolCodecFilter(new RdtCodecFactory()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置线程池
        if (!connector.getFilterChain().contains("threadPool")) {
            try {
                // A cached thread pool runs handler work off the I/O threads, so a blocking step
                // in the handler does not stall the connector.
                connector.getFilterChain().addLast("threadPool",
                        new ExecutorFilter(Executors.newCachedThreadPool()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置连接的事件处理器
        connector.setHandler(new LoginIoHandler(protocolHandler, this));
    }

    /**
     * The sendBytes result is ignored. An exception is also written to AppLog under the
     * fileManager tag.
     */
    public void sendCommandResult(DeviceCmdChanelRsp rsp) {
        try {
            rsp.construct();
            sendBytes(rsp.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]上报命令行的执行结果(0x0041)：" + rsp.toString(), 3);
        } catch (Exception e) {
            AppLog.infoWithTag("fileManager", "[IOT]向服务端发送消息时发生异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The boolean from sendBytes is dropped.
     */
    public void sendRealTimeSpeechResult(RealTimeSpeechRsp rsp) {
        try {
            rsp.construct();
            sendBytes(rsp.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]上报实时语音开启关闭响应(0x0086)：" + rsp.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every login outcome, real or simulated, ends here. After clearing connecting it returns
     * without touching timers if stopped. Otherwise it cancels the login timer, and the error code
     * selects success, redirect, EQUIPMENT_NO, SAME_EQUIPMENT_ID or the retry path.
     */
    public void processLoginResponse(DeviceLoginRsp rsp) {
        connecting = false;
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "处理登录结果processLoginRsp：" + rsp.toString(), 3);
        if (stopped == true) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "客户端已经被停止，则直接返回", 3);
            return;
        }

        stopLoginTimer();
        if (rsp.getErrorCode() == ErrorCode.OK.getCode()) {
            // ipIndex is logged without adding one, because connectNextIp already advanced it past
            // the address that succeeded.
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "登录成功的ip信息：第 " + (intervalIndex + 1) + "个时间间隔。第 " + (ipGroupIndex + 1) + " 组ip池，" +
                    "第 " + ipIndex + "个ip，" + host + ":" + port, 3);
            try {
                getSender().deliver(rsp);
                // The working address is stored with false, against true for a redirect target
                // below.
                IPDBManager.getInstance().setCurrentIPPort(new IPPort(host, port), false);
                // The counters return to zero, so retry counting starts again from the first
                // delay.
                resetIpIndexes();
                // Failed control events are resent before loggedIn is set. sendBytes needs only a
                // connected session, so this does not depend on the flag.
                CtrlEventMsgUtil.getInstance().resendFailedEvents(this);
                // loggedIn must be true before startHeartbeat, since sendHeartBeat sends nothing
                // while it is false and the first tick comes after 1 second.
                loggedIn = true;
                heartbeatAcked = true;
                startHeartbeat();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "processLoginRsp 处理登录失败：" + e.getMessage(), 3);
            }

        } else if (rsp.getErrorCode() == ErrorCode.EQUIPMENT_REDIRECTION.getCode()) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "******************登录重定向，保存响应重定向的IP到最近登录IP中，重连**************", 3);
            // Closes the session and stores the target with true. This branch opens no new
            // connection itself; it only sets redirected.
            closeClient();
            host = rsp.getServerConnectionInfo().getFormatHost();
            port = rsp.getServerConnectionInfo().getPort().getValue();
            IPDBManager.getInstance().setCurrentIPPort(new IPPort(host, port), true);
            redirected = true;
        } else if (rsp.getErrorCode() == ErrorCode.EQUIPMENT_NO.getCode()) {
            // Delivered to the sender only. The session stays open and no retry starts.
            getSender().deliver(rsp);
        } else if (rsp.getErrorCode() == ErrorCode.SAME_EQUIPMENT_ID.getCode()) {
            //相同注册码设备已登录，这里只关闭连接
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "******************相同注册码设备已登录**************", 3);
            closeClient();
        } else {
            //登录失败，主动关闭当前连接，再按重试表尝试下一个ip
            closeClient();
            // The group's list is used up and delays remain. Example with two addresses and
            // intervalIndex 0: after the second failure ipIndex is 2, so a thread waits 5 s, sets
            // intervalIndex to 1 and ipIndex to 0, and tries the first address again.
            if (ipIndex >= ipPorts.size() && intervalIndex < retryIntervals.length) {
                final int delay = retryIntervals[intervalIndex] * 1000;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "********当前ip池已经循环一次，则间隔一定时间后继续下一个回合的登录", 3);
                            Thread.sleep(delay);
                            // The counters change only after the sleep, on the new thread, so the
                            // return below leaves them untouched until then.
                            intervalIndex++;
                            ipIndex = 0;
                            connectNextIp();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "getIPPort 异常:" + e.getMessage(), 3);
                        }
                    }
                }).start();
                return;
            }
            //所有时间间隔都已尝试过，换下一个ip池
            if (ipIndex >= ipPorts.size() && intervalIndex >= retryIntervals.length) {
                intervalIndex = 0;
                ipIndex = 0;
                ipGroupIndex++;
                nextIpGroup();
                return;
            }
            // Addresses remain in this pass, so the next one is tried at once on the current
            // thread.
            connectNextIp();

        }
    }

    /**
     * Leaves ipPorts as loaded; only nextIpGroup replaces it.
     */
    public final void resetIpIndexes() {
        intervalIndex = 0;
        ipGroupIndex = 0;
        ipIndex = 0;
    }

    /**
     * An exception is reported to AppLog under this class's tag, and the sendBytes result is
     * ignored.
     */
    public void sendCommonTransfer(CommonTransfer commonTransfer) {
        try {
            commonTransfer.construct();

            sendBytes(commonTransfer.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "发送通用透传信息：" + commonTransfer.toString(), 3);
        } catch (Exception e) {
            AppLog.infoWithTag(TAG, "发送通用透传信息异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the session is connected and write did not throw. MINA writes
     * asynchronously, so true means queued, not delivered. A disconnected session returns false
     * without any log line.
     */
    public boolean sendBytes(byte[] data) {
        try {
            if (isConnected()) {
                session.write(data);
                return true;
            }
        } catch (Exception e) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]向服务端发送消息时发生异常：" + e.getMessage(), 3);
            AppLog.infoWithTag("fileManager", "[IOT]向服务端发送消息时发生异常：" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the response here from the given code and security string. The result of the write is
     * dropped.
     */
    public void sendRealTimeDataConnectResult(int errorCode, String securityCode) {
        try {
            ConnectRTDataRsp connectRTDataRsp = new ConnectRTDataRsp();
            connectRTDataRsp.setErrorCode(errorCode);
            connectRTDataRsp.setSecurityCode(new StringPdu(securityCode));
            connectRTDataRsp.construct();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "发送实时数据服务器连接结果到cdag:" + connectRTDataRsp.toString(), 3);
            sendBytes(connectRTDataRsp.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An event the session did not accept is stored through CtrlEventMsgUtil, and
     * processLoginResponse asks for those to be resent after the next successful login. An
     * exception during construct returns false without storing the event.
     */
    public boolean sendCtrlEvent(CtrlEventReq ctrlEventReq) {
        boolean isSendSuccess =false;
        try {
            ctrlEventReq.construct();
            isSendSuccess = sendBytes(ctrlEventReq.getData());
            if(!isSendSuccess){
                //发送失败，保存到失败列表
                CtrlEventMsgUtil.getInstance().saveFailedEvent(ctrlEventReq);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送控制器事件消息(0x0061)失败,保存到失败列表：" + ctrlEventReq.toString(), 3);
            }
            // Logged for failed sends as well, after the failure line.
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送控制器事件消息(0x0061)：" + ctrlEventReq.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  isSendSuccess;
    }

    /**
     * The send result only appears in the log.
     */
    public void sendFileList(FileListRsp fileListRsp) {
        try {
            fileListRsp.construct();
            boolean isSendSuccess = sendBytes(fileListRsp.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]向服务器发送本地资源文件列表(0x0091):" + fileListRsp.toString() + "，isSendSuccess：" + isSendSuccess, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with sendFileList, the send result is only logged.
     */
    public void sendFileUploadComplete(ProcedureFileUploadCompleteReq fileUploadComplete) {
        try {
            fileUploadComplete.construct();
            boolean isSendSuccess = sendBytes(fileUploadComplete.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]资源文件上传完成请求(0x009A):" + fileUploadComplete.toString() + "，isSendSuccess：" + isSendSuccess, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until processLoginResponse sets loggedIn, and nothing after closeClient clears
     * it.
     */
    public void sendHeartBeat() {
        if (!loggedIn) {
            return;
        }
        try {
            CdHeartBeatReq req = new CdHeartBeatReq();
            req.construct();
            sendBytes(req.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送心跳通知消息(0x0012),Thread->" + Thread.currentThread().getId(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by connect's failure path and the login timer. processLoginResponse runs synchronously
     * on the caller's thread, so consecutive unreachable addresses chain connect and
     * processLoginResponse on one stack until a delayed-retry thread takes over.
     */
    public void simulateLoginFailure() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]构造一个登录失败的消息，并发送,以便继续登录。thread-->" + Thread.currentThread().getId(), 3);
        DeviceLoginRsp loginRsp = new DeviceLoginRsp();
        loginRsp.setErrorCode(ErrorCode.SIMULATE_LOGIN_ERROR);
        processLoginResponse(loginRsp);
    }

    /**
     * Starts the login timer after writing, whatever sendBytes returned, so an unsent request
     * still ends in a simulated failure after 180 seconds.
     */
    public final void sendLoginRequest() {
        try {
            DeviceLoginReq req = new DeviceLoginReq();
            req.setDeviceRegCode(deviceInfo.getRegCode());
            // The six-character code is sent with the request and also mixed into the hash below,
            // so each login uses a fresh value.
            String securityCode = new String(RandomStrings.randomDigits()).substring(0, 6);
            req.setSecurityCode(new StringPdu(securityCode));
            // The password is the hex MD5 of getEncryptSn() followed by the security code, placed
            // in a StringPdu built with 16.
            String encryStr = Md5Utils.md5Hex(deviceInfo.getEncryptSn() + securityCode);
            req.setEncryPassword(new StringPdu(16, encryStr));
            req.construct();
            sendBytes(req.getData());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "[IOT]发送登录请求消息(0x0010):" + req.toString(), 3);
            startLoginTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
