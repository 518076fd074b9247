package iot.tcp.type;

// 日志类型定义
public enum LogType {
    Log(0),          ///< 普通日志
    HisVedio(1),     ///< 历史录像
    TroubleVedio(2), ///< 故障录像
    EventLog(3),     ///< 事件日志
    TroubleData(4),  ///< 故障数据
    FloorList(5),    ///< 楼层列表
    Record(6),       ///< 视频录像
    HisRunData(7),   ///< 历史运行数据

    IotConfig(8),    ///< iot配置
    MediaList(9),    ///< 媒体列表

    Other(127);

    public short code = 0;

    LogType(int code) {
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }
}
