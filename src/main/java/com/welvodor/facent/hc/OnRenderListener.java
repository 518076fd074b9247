package com.welvodor.facent.hc;

/**
 * 渲染回调接口
 *
 */
public interface OnRenderListener {

    /**
     * 本地画面渲染异常
     */
    void onLocalRenderException();

    /**
     * 远端画面渲染异常
     */
    void onPeerRenderException();

}
