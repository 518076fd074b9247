/*
 * Callback contract for a call's start, connection, end and errors, and for the local and remote
 * video tracks that appear during it. It also has a hook that lets the implementer narrow a user
 * list and return the list to use.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.User;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 通话事件监听器，由 WRManager 持有并回调。
 */
public interface CallListener {
    // ===== 通话生命周期 =====
    void onCallStart(@NotNull String userId);
    void onCallOn(@NotNull String userId);
    /**
     * errorCode may be null, so a call that ends with no error can pass null here.
     */
    void onCallEnd(@NotNull String userId, @Nullable String errorCode);
    void onCallError(@NotNull String errorCode);

    // ===== 媒体流 =====
    void onCallLocalStream(@NotNull HCVideoTrack videoTrack);
    void onCallRemoteStream(@NotNull String userId, @NotNull HCVideoTrack videoTrack);

    // ===== 用户过滤 =====
    /**
     * 过滤用户列表。
     *
     * @param historyUserList 用户列表
     * @return 过滤后的用户列表
     */
    @NotNull
    List<User> onCallFilter(@NotNull List<User> historyUserList);
}
