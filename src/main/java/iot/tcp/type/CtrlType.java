package iot.tcp.type;

// 控制类型定义
public enum CtrlType {
    Ctrl(0),          // 控制命令
    Camera(1),        // 摄像头控制
    Intercom(2),      // 对讲
    EVCtrl(3),        // 电梯控制
    AirPumpCtrl(4),   // 空压机泵控制
    PVCtrl(5),        // 光伏控制
    CraneCtrl(6);      // 吊车控制

    public short code = 0;

    CtrlType(int code) {
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }
}
