package com.welvodor.facent.hc;

import org.jetbrains.annotations.Nullable;

/**
 * 调用公共回调接口
 *
 */
public interface ActionCallback {

    /**
     * 结果回调
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onError(int code, @Nullable String message);

}
