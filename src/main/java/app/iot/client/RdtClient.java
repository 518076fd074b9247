/*
 * Keeps one realtime-data TCP connection open and streams tag values to the server over it. A
 * caller sets startTdDataReq and then calls start(): that builds a MINA connector, connects, sends
 * the header frame and arms a 30 s reply timeout. onHeaderResponse reports the result through the
 * NodeClient callback. On success it starts a 30 s heartbeat and one timer per supported tag; each
 * tick samples AppState, skips values that have not changed since the last report, and writes a
 * frame. Any failure goes through close(), which cancels every timer and drops the session and
 * connector.
 */
package app.iot.client;

import android.os.SystemClock;

import com.welvodor.iot.tcp.model.DataConnHeartBeatReq;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.RDTErrorCode;
import com.welvodor.iot.tcp.model.RDTModel;
import com.welvodor.iot.tcp.model.RTDataHeaderReq;
import com.welvodor.iot.tcp.model.RTDataHeaderRsp;
import com.welvodor.iot.tcp.model.ReportTdDataReq;
import com.welvodor.iot.tcp.model.StartTdDataReq;
import com.welvodor.iot.tcp.model.meta.TdTagPdu;
import com.welvodor.iot.tcp.model.meta.TdTagValue;

import app.settings.AppState;
import app.util.core.TimerHolder;
import app.device2.AppLog;
import iot.rdt.codec.RdtCodecFactory;
import iot.tcp.handler.RealtimeIoHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class RdtClient {
	/** The connector. */
	public SocketConnector connector;
	/** The connect future. */
	public ConnectFuture connectFuture;
	/** The session. */
	public IoSession session;
	/** The callback. */
	public NodeClient callback = null;
	/** The rsp timer. */
	public Timer rspTimer;
	/** The rsp timer task. */
	public TimerTask rspTimerTask;
	//定时发送心跳
	public Timer heartbeatTimer;
	/**
	 * Each tick sends a heartbeat only when this flag is true, then clears it; a tick that finds
	 * it still false closes the connection.
	 */
	public TimerTask heartbeatTask;
	//是否收到心跳响应
	public boolean heartbeatAcked = true;

	/** The start td data req. */
	public StartTdDataReq startTdDataReq;
	/** The periodic tasks. */
	public HashMap<Short, TimerHolder> periodicTasks = new HashMap<Short, TimerHolder>();
	//存放上一次rdt上传的各个tag对应的原始数据
	public HashMap<Short, RDTModel> lastModels = new HashMap<Short, RDTModel>();

	/**
	 * Instantiates a new rdt client.
	 *
	 * @param cb the cb
	 */
	public RdtClient(NodeClient cb) {
		this.callback = cb;
	}

	/**
	 * Cancel all tasks.
	 */
	public final synchronized void cancelAllTasks() {
		// Synchronized, so cancelling and clearing cannot interleave with another synchronized
		// call on this client.
		for (Map.Entry<Short, TimerHolder> entry : periodicTasks.entrySet()) {
			TimerHolder task = entry.getValue();
			if (task != null){
				task.cancelAll();
			}
		}
		periodicTasks.clear();
	}

	/**
	 * 连接.
	 */
	public final void connect() {
		if (connector != null) {
			try {
				// startTdDataReq must be set before this call; if it is null, the exception is
				// caught below and connectFuture and session are reset to null.
				connectFuture = connector.connect(new InetSocketAddress(startTdDataReq.getServerConnectionInfo().getFormatHost(), startTdDataReq.getServerConnectionInfo().getPort().getValue()));
				AppLog.verbose("[IOT]**************连接实时数据的ip 和 port："+startTdDataReq.getServerConnectionInfo().getFormatHost()+startTdDataReq.getServerConnectionInfo().getPort().getValue());
				// Blocks until the connect finishes or the 60 s timeout set in createConnector
				// expires; getSession then throws on failure, and the catch below handles it.
				connectFuture.awaitUninterruptibly();
				session = connectFuture.getSession();
				AppLog.verbose("[IOT]**************连接实时数据服务器成功***********");
				// The header goes out only after a session exists; its reply, or the 30 s timeout,
				// drives the rest of the startup.
				sendHeader();
			} catch (Exception e) {
				connectFuture = null;
				session = null;
				e.printStackTrace();
				AppLog.verbose("[IOT]**************连接实时数据服务器失败，原因："+e.getMessage());
			}
		}
	}

	/**
	 * Start tasks.
	 */
	public final void startPeriodicTasks() {

		for (final TdTagPdu tag: startTdDataReq.getTdDataTags()) {
			if (isSupportedTag(tag.getTagId().getValue())) {
				if (!hasTask(tag.getTagId().getValue())) {
					AppLog.verbose("[IOT]创建：" + tag.toString() + " 的定时发送tag data任务");
					// Periods shorter than 80 ms are raised to 80 ms: a sampling period of 50
					// becomes 80, while 200 stays 200.
					int period = tag.getSamplingPeriod().getValue() >= 80 ? tag.getSamplingPeriod().getValue() : 80; //tag实时数据发送时间
					// A daemon timer per tag, so these timers do not keep the JVM alive; the first
					// run happens after 10 ms.
					Timer timer = new Timer(true);
					TimerTask task = new TimerTask() {

						public void run() {
							AppLog.verbose("[IOT]发送：" + tag.getTagId().getValue() + " 的实时数据");
							dispatchTag(tag.getTagId().getValue());
						}

					};
					timer.schedule(task, 10, period);
					periodicTasks.put(tag.getTagId().getValue(), new TimerHolder(timer, task));
				}

			}else {
				AppLog.verbose("[IOT]请求的tag设备不支持,tag:"+tag.getTagId().getValue());
			}
				}
		
	}

	/**
	 * Creates the connector.
	 */
	public final void createConnector() {
		// A new connector is built on each start(), because close() disposes and drops the
		// previous one.
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(60000);
		// The codec filter's name is the current elapsed-realtime value, which gives the filter a
		// distinct name in this chain.
		connector.getFilterChain().addLast(String.valueOf(SystemClock.elapsedRealtime()), new ProtocolCodecFilter(new RdtCodecFactory()));
		// The handler is given this client, so session events can reach methods such as
		// onHeaderResponse.
		connector.setHandler(new RealtimeIoHandler(this));
		SocketSessionConfig cfg = connector.getSessionConfig();
		cfg.setSoLinger(-1);
		// 300 s is 5 minutes without reads before the handler gets a reader-idle event.
		cfg.setIdleTime(IdleStatus.READER_IDLE, 300);
	}

	/**
	 * On header response.
	 *
	 * @param rsp the rsp
	 */
	public void onHeaderResponse(RTDataHeaderRsp rsp) {
		// Cancels the 30 s timer first, so a real reply is not followed later by the synthetic
		// NO_RSP one.
		stopHeaderTimeout();
		//数据连接状态上传
		if (callback != null) {
			// The callback is told the error code on success and on failure alike.
			callback.sendRealTimeDataConnectResult(rsp.getErrorCode(),startTdDataReq.getSecurityCode().getValue());
		}
		if (rsp.getErrorCode() == ErrorCode.OK.getCode()) {
			//开启心跳检测:heartbeatAcked = true
			heartbeatAcked = true;
			startHeartbeat();
			applyStartRequest(startTdDataReq);
		} else {
			close();
		}
	}

	/**
	 * Checks if is connected.
	 *
	 * @return true, if is connected
	 */
	public boolean isConnected() {
		return session != null && session.isConnected();
	}

	/**
	 * Checks for task.
	 *
	 * @param tag the tag
	 * @return true, if successful
	 */
	public final boolean hasTask(Short tag) {
		boolean has = false;
		for (Short t : periodicTasks.keySet()) {
			if (t == tag) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Send bytes.
	 *
	 * @param obj the obj
	 */
	public final void sendBytes(byte[] obj) {

		// Writing on a dead or missing session tears the whole client down instead of queuing the
		// data.
		if (!isConnected()) {
			close();
		} else {
			String s = "";
			// Builds a lowercase hex dump for the log, two digits per byte: 0x0A gives "0a" and
			// 0xFF gives "ff".
			for (int i = 0; i < obj.length; i++) {
				String s1 = Integer.toHexString(obj[i] & 0xFF);
				if (s1.length()==1){
				   s1="0"+s1;
				  }
				s=s+s1;
			}
			try {
				session.write(obj);
				AppLog.verbose("[IOT]发送数据 send data："+s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送header.
	 */
	public final void sendHeader() {
		try {
			RTDataHeaderReq header = new RTDataHeaderReq();
			header.setSecurityCode(startTdDataReq.getSecurityCode().getValue());
			header.construct();
			sendBytes(header.getData());
			// The timeout is armed after the send; when sendBytes finds no session, it has already
			// called close().
			startHeaderTimeout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Report model.
	 *
	 * @param tag the tag
	 * @param model the model
	 */
	public final void reportModel(short tag, RDTModel model) {
		// The check and the update happen under one lock, so two ticks for the same tag cannot
		// both report the same model; the send itself runs outside the lock.
		synchronized (lastModels) {
			if(model.equals(lastModels.get(tag))){
				AppLog.info("[IOT]实时数据没有变化，不发送");
				return;
			}
			lastModels.put(tag, model);
		}
		//放入数据到分帧中
		TdTagValue tdTagValue = new TdTagValue(tag,model.getData(tag));
		// Each report frame carries exactly one tag value.
		List<TdTagValue> values = new ArrayList<TdTagValue>();
		values.add(tdTagValue);
		ReportTdDataReq req = new ReportTdDataReq();
		req.setSecurityCode(startTdDataReq.getSecurityCode().getValue());
		req.setTdSerial(startTdDataReq.getTdSerial().getValue());
		req.setTdDataTagValues(values);
		req.construct();
		AppLog.verbose("[IOT]rdt发送tag: "+tag+" 实时数据 rdtModel toString："+model.toString());
		sendBytes(req.getData());
	}

	/**
	 * Send heartbeat.
	 */
	public final void sendHeartbeat(){
		DataConnHeartBeatReq dataConnHeartBeatReq = new DataConnHeartBeatReq();
		dataConnHeartBeatReq.setSecurityCode(startTdDataReq.getSecurityCode().getValue());
		dataConnHeartBeatReq.construct();
		this.sendBytes(dataConnHeartBeatReq.getData());
		AppLog.debug("[IOT]rdt------发送心跳通知消息(0x0076)");
	}

	/**
	 * Dispatch tag.
	 *
	 * @param tag the tag
	 */
	public final void dispatchTag(Short tag) {
		// Only 0x0001 and 0x0005 lead to a send, matching isSupportedTag; other ids do nothing.
		switch(tag){
		case 0x0001:
			sendAllRunningInfo();	
			break;
		case 0x0005:
			sendCoreDisplayInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Send all running info.
	 */
	public final void sendAllRunningInfo() {
		// No report is made while the running info's elevator state is 0x1A or -1.
		if (AppState.getInstance().getRunningInfo().getElevatorState() != 0x1A && AppState.getInstance().getRunningInfo().getElevatorState() != -1) {
			AppLog.info("[IOT]rdt ElevatorAllRunningInfo原始数据 ： "+AppState.getInstance().getRunningInfo().toString());
			reportModel((short) 0x0001,new RDTModel(0x0001,AppState.getInstance().getRunningInfo()));
		}
	}

	/**
	 * Send core display info.
	 */
	public final void sendCoreDisplayInfo(){
		if (AppState.getInstance().getRunningInfo().getElevatorState() != 0x1A && AppState.getInstance().getRunningInfo().getElevatorState() != -1) {
			AppLog.info("[IOT]rdt CoreDisplayInfoModel原始数据 ： "+AppState.getInstance().getRunningInfo().toString());
			reportModel((short) 0x0005,new RDTModel(0x0005,AppState.getInstance()
					.getRunningInfo()));
		}
	}

	/**
	 * Apply start request.
	 *
	 * @param startTdDataReq the start td data req
	 */
	public void applyStartRequest(StartTdDataReq startTdDataReq) {
		AppLog.verbose("RDTClient "+"设置startTdDataReq:"+startTdDataReq.toString());
		// Replaces the stored request even when not connected; tasks start only once a session is
		// up, and tags that already have a timer keep it.
		this.startTdDataReq = startTdDataReq;
		if (isConnected()) {
			startPeriodicTasks();
		}
	}

	/**
	 * Start.
	 */
	public void start() {
		// A reconnect always begins with close(), so stale timers, session and connector are
		// cleared before new ones are built.
		if (!isConnected()) {
			close();
			createConnector();
			connect();
		}else{
			AppLog.verbose("[IOT]**************socket已连接，且可用");
		}
	}

	/**
	 * 每30秒钟发送一次心跳.
	 */
	public final void startHeartbeat() {
		// Cancels any earlier heartbeat timer first, so two heartbeat loops never run at once.
		stopHeartbeat();
		if (heartbeatTimer == null) {
			heartbeatTimer = new Timer(true);
		}
		if(heartbeatTask == null){
			heartbeatTask = new TimerTask() {

				public void run() {
					// Unless heartbeatAcked is set back to true before the next 30 s tick, that
					// tick closes the connection.
					if(heartbeatAcked){
						sendHeartbeat();
						heartbeatAcked = false;
						AppLog.info("【IOT】心跳已响应，继续发送下一个心跳");
					}else{
						close();
						AppLog.info("【IOT】*******************心跳未响应，关闭实时数据连接********");
					}
				}

			};
		}
		heartbeatTimer.schedule(heartbeatTask, 10, 30000L);
	}

	/**
	 * 30秒内未收到header响应则关闭连接.
	 */
	public final void startHeaderTimeout() {
		stopHeaderTimeout();
		if (rspTimer == null) {
			rspTimer = new Timer(true);
		}
		if(rspTimerTask == null){
			// On expiry, a synthetic response with NO_RSP is passed through onHeaderResponse, so
			// the callback hears of the failure and any code other than OK closes the connection.
			rspTimerTask = new TimerTask() {
				public void run() {
					RTDataHeaderRsp rsp=new RTDataHeaderRsp();
					rsp.setErrorCode(RDTErrorCode.NO_RSP.getCode());
					onHeaderResponse(rsp);
					AppLog.info("【IOT】********30秒时间到，未收到服务端初始化消息响应，关闭连接********");
				}

			};
		}
		// Runs once, 30 s after it is armed.
		rspTimer.schedule(rspTimerTask, 30000L);
	}

	/**
	 * Close.
	 */
	public void close() {
		// Each step is null-checked or works on an empty map, so calling close() again or before
		// any connect does no harm.
		cancelAllTasks();
		heartbeatAcked = false;
		stopHeartbeat();
		stopHeaderTimeout();
		if (session != null) {
			// close(true) closes the session at once without flushing pending writes.
			session.close(true);
			session = null;
			connectFuture = null;
		}
		if (connector != null) {
			connector.dispose();
			connector = null;
		}
	}

	/**
	 * Stop heartbeat.
	 */
	public final synchronized void stopHeartbeat(){
		if(heartbeatTimer != null){
			// The task is cancelled together with its timer; the null fields let startHeartbeat
			// build fresh ones.
			heartbeatTask.cancel();
			heartbeatTask = null;
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	/**
	 * Stop header timeout.
	 */
	public final void stopHeaderTimeout() {
		if (rspTimer != null) {
			rspTimerTask.cancel();
			rspTimerTask = null;
			rspTimer.cancel();
			rspTimer = null;
		}
	}

	/**
	 * Checks if is support tag.
	 *
	 * @param tag the tag
	 * @return true, if is support tag
	 */
	public final boolean isSupportedTag(short tag) {
		// Tag ids 0x01 and 0x05 are the only ones accepted, matching the cases in dispatchTag.
		return (tag == 0x01) || (tag == 0x05);
	}

}
