package com.welvodor.facent;

/**
 * 渲染帧率监视接口。
 */
public interface RenderMonitor {
    /**
     * 本端接收视频的渲染帧率。
     * @param fps 帧率
     */
    void localRenderReceiveVideo(float fps);

    /**
     * 对端发送视频的帧率。
     * @param fps 帧率
     */
    void peerRenderSendVideo(float fps);

    /** 本端接收视频渲染异常。 */
    void onLocalRenderReceiveVideoException();

    /** 对端发送视频渲染异常。 */
    void onPeerRenderSendVideoException();

    /** 重置累计状态。 */
    void reset();
}
