/*
 * Routes each TCP packet from the server connection to a handler chosen by the command ID in the
 * packet header. The constructor fills a map with one CommandHandler instance per command ID.
 * process then reads the ID with Header.getCommandId, logs it, and calls that handler with the
 * same connection and the raw bytes. Handler instances are created once and reused for every
 * packet this processor sees, so any state they hold carries over between packets. Unknown IDs,
 * handlers that return false and any exception are only logged, and nothing is thrown back to the
 * caller.
 */
package app.iot.message;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.Header;

import app.iot.client.NodeClient;
import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.util.core.ByteUtils;
import app.iot.message.handler.AudioEstablishReqHandler;
import app.iot.message.handler.AudioStopReqHandler;
import app.iot.message.handler.CtrlEventRspHandler;
import app.iot.message.handler.CtrlProcedureRecordNotifyHandler;
import app.iot.message.handler.DeviceCmdChanelHandler;
import app.iot.message.handler.DeviceLoginRspHandler;
import app.iot.message.handler.FileListReqHandler;
import app.iot.message.handler.FileTransferCompleteRspHandler;
import app.iot.message.handler.FileTransferNotifyHandler;
import app.iot.message.handler.GetPlaylistRspHandler;
import app.iot.message.handler.HeartbeatRspHandler;
import app.iot.message.handler.IpDomainUpdateNotifyHandler;
import app.iot.message.handler.PlaylistUpdateCompleteHandler;
import app.iot.message.handler.ParamUpdateReqProcessor;
import app.iot.message.handler.PhotoCaptureReqProcessor;
import app.iot.message.handler.ProcedureFileStartUploadProcessor;
import app.iot.message.handler.ProcedureFileStopUploadProcessor;
import app.iot.message.handler.RealTimeSpeechNotifyProcessor;
import app.iot.message.handler.RunStatusNotifyHandler;
import app.iot.message.handler.SoftwareUpdateNotifyProcessor;
import app.iot.message.handler.StartTdDataReqProcessor;
import app.iot.message.handler.StopTdDataReqProcessor;
import app.iot.message.handler.TdCmdTransferProcessor;
import app.iot.message.handler.VideoEstablishReqHandler;
import app.iot.message.handler.VideoStopReqHandler;
import app.iot.message.handler.NewPlaylistUpdateProcessor;
import app.iot.message.handler.CommonTransferHandler;

import java.util.HashMap;
import java.util.Map;

public class DefaultSocketMsgProcessor implements SocketMsgProcessor {

    /**
     * Keyed by the integer command ID from the packet header, and read on every call to process. A
     * later put for the same key replaces the earlier handler, so entries added after construction
     * change routing at once.
     */
    public Map<Integer, CommandHandler> handlers;

    public DefaultSocketMsgProcessor() {
        handlers = new HashMap<>();
        // The map has just been created, so registration always runs exactly once during
        // construction. Calling registerHandlers again later would replace each entry with a fresh
        // handler instance.
        if (handlers.isEmpty()) {
            registerHandlers();
        }
    }

    /**
     * 处理接收到的TCP报文消息。
     *
     * @param msg TCP报文消息
     */
    @Override
    public void process(NodeClient connection, byte[] msg) {
        try {
            // The lookup is an exact integer match; for example, a packet whose header ID is 0x13
            // resolves to HeartbeatRspHandler. An exception thrown while reading the header lands
            // in the catch below.
            int commandID = Header.getCommandId(msg);
            CommandHandler handler = handlers.get(commandID);

            // The ID is logged at level 3 in both decimal and hex, so command 0x9B appears as 155
            // and 9b.
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeDefaultSocketMsgProcFty", "接收到消息****mgstype*****" + commandID + "**16进制:" + Integer.toHexString(commandID), 3);
            // An unregistered ID is dropped after the whole packet is logged as spaced hex, and no
            // handler runs for it.
            if (null == handler) {
                AppLog.errorWithTag("jdoeDefaultSocketMsgProcFty", "Commands无法识别:" + commandID + ByteUtils.bytesToHexSpaced(msg));
                return;
            }

            // A false return means the handler caught its own failure. Only the ID is logged here,
            // not the packet bytes.
            if (!handler.handle(connection, msg)) {
                AppLog.errorWithTag("jdoeDefaultSocketMsgProcFty","processMessage() 消息处理失败 Commands msg : " + commandID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.errorWithTag("jdoeDefaultSocketMsgProcFty","processMessage() 处理消息发生未可预知错误 msg[{}]" + ByteUtils.bytesToHexSpaced(msg));
        }
    }

    /**
     * This is a fixed table from command ID to handler, grouped by function. The IDs are not
     * contiguous, and the order of the puts has no effect on lookup because each key is
     * independent.
     */
    public void registerHandlers() {
        //login
        handlers.put(0x11, new DeviceLoginRspHandler());
        handlers.put(0x13, new HeartbeatRspHandler());
        handlers.put(0x14, new IpDomainUpdateNotifyHandler());
        //software
        handlers.put(0x21, new SoftwareUpdateNotifyProcessor());

        //parameter
        handlers.put(0x31, new ParamUpdateReqProcessor());

        //running state
        handlers.put(0x33, new RunStatusNotifyHandler());
        //command channel
        handlers.put(0x40, new DeviceCmdChanelHandler());

        //procedure
        handlers.put(0x62, new CtrlEventRspHandler());
        handlers.put(0x63, new CtrlProcedureRecordNotifyHandler());
        //tongdao
        handlers.put(0x64, new StartTdDataReqProcessor());
        handlers.put(0x66, new StopTdDataReqProcessor());

        //camera
        handlers.put(0x70, new VideoEstablishReqHandler());
        handlers.put(0x73, new VideoStopReqHandler());
        handlers.put(0x78, new PhotoCaptureReqProcessor());
        //audio
        handlers.put(0x80, new AudioEstablishReqHandler());
        handlers.put(0x84, new AudioStopReqHandler());

        //resource
        handlers.put(0x90, new FileListReqHandler());
        handlers.put(0x92, new FileTransferNotifyHandler());

        //list
        handlers.put(0x26, new GetPlaylistRspHandler());
        handlers.put(0x28, new PlaylistUpdateCompleteHandler());
        handlers.put(0x29, new NewPlaylistUpdateProcessor());

        //过程采集文件上传
        handlers.put(0x94, new ProcedureFileStartUploadProcessor());
        handlers.put(0x96, new ProcedureFileStopUploadProcessor());
        handlers.put(0x9B, new FileTransferCompleteRspHandler());

        handlers.put(0x51, new TdCmdTransferProcessor());

        //实时语音下发
        handlers.put(0x85, new RealTimeSpeechNotifyProcessor());

        //common transfer
        handlers.put(0xA5, new CommonTransferHandler());

    }
}
