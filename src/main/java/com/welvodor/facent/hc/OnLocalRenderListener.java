package com.welvodor.facent.hc;

/**
 * 本地渲染回调接口
 *
 */
public interface OnLocalRenderListener {

    /**
     * 本地画面渲染异常
     */
    void onRenderException();

}
