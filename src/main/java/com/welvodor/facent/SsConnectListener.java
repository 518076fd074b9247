/*
 * Callback pair for the signal connection: onConnected on success, and onDisconnected with a close
 * code and an optional reason.
 */
package com.welvodor.facent;

public interface SsConnectListener {
    /**
     * 连接成功监听
     */
    void onConnected();

    /**
     * 连接断开监听
     */
    void onDisconnected(int closeCode, @org.jetbrains.annotations.Nullable String reason);
}
