package app.iot.message;

/**
 * 消息处理器的抽象基类
 */
public abstract class BaseCommandProcessor {

}
