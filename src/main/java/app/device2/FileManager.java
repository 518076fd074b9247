package app.device2;

import app.device2.shell.ShellUtils;
import app.iot.service.IotPortProxy;

import com.welvodor.iot.tcp.model.DeviceCmdChanelRsp;
import com.welvodor.iot.tcp.model.meta.LongPdu;

/**
 * 设备命令通道的文件管理模式: 命令交给 shell 执行, 输出作为应答送回服务器
 */
public class FileManager {

    public static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public void handleCommand(String command, LongPdu seq) {
        StringBuilder out = new StringBuilder();
        int code = ShellUtils.execCommand(command, out);
        DeviceCmdChanelRsp rsp = new DeviceCmdChanelRsp();
        rsp.setSeq(seq);
        rsp.setErrorCode(code == 0 ? 0 : 1);
        rsp.setValue(out.toString());
        IotPortProxy.current().sendCmdResponse(rsp);
    }
}
