package com.welvodor.iot.tcp.model;

/**
 * <h2>通用返回错误码</h2>
 * <h3>用于服务器给客户端或页面返回操作状态码以及提示信息</h3>
 */
public class RetCode<T> {

    /** 操作状态码 */
    private int success = 0;

    /** 操作提示消息 */
    private String msg;

    /** 对象返回值 */
    private T obj;

    public RetCode() {
        super();
    }

    /**
     * 操作提示消息
     *
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @return the obj
     */
    public T getObj() {
        return obj;
    }

    /**
     * @return the success
     */
    public int getSuccess() {
        return success;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @param obj the obj to set
     */
    public void setObj(T obj) {
        this.obj = obj;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "RetCode [success=" + success + ", msg=" + msg + ", obj=" + obj + "]";
    }

    public RetCode(int success, String msg) {
        this.success = success;
        this.msg = msg;
    }

}
