package com.welvodor.facent.hc;

import com.welvodor.facent.HCVideoTrack;
import com.welvodor.signalservice.model.User;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 可视化视频通话交互监听
 *
 */
public interface FacentListener {

    /**
     * 本地视频通道已创建，可用于初始化本地视频播放器
     *
     * @param videoTrack 本地视频通道
     */
    void onCreateLocalVideoTrack(@NotNull HCVideoTrack videoTrack);

    /**
     * 已接收远端视频通道
     *
     * @param userId     用户id
     * @param videoTrack 远端视频通道
     */
    void onReceiveRemoteVideoTrack(@NotNull String userId, @NotNull HCVideoTrack videoTrack);

    /**
     * 用户离开
     *
     * @param userId 离开用户id
     * @param users  当前成员列表
     */
    void onMemberLeave(@NotNull String userId, boolean forced, @NotNull List<User> users);

    /**
     * 用户加入
     *
     * @param userId 加入用户id
     * @param users  当前成员列表
     */
    void onMemberJoin(@NotNull String userId, @NotNull List<User> users);

    /**
     * 成员呼叫
     *
     * @param userId 用户id
     */
    void onMemberCall(@NotNull String userId);

    /**
     * 成员终止
     *
     * @param userId 用户id
     * @param reason 终止原因
     */
    void onMemberBreak(@NotNull String userId, @Nullable String reason);

    /**
     * 连接断开
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onDisconnect(int code, @Nullable String message);

    /**
     * 呼叫用户过滤
     *
     * @param users 含所有用户列表
     * @return 包含自定义呼叫用户列表
     */
    @Nullable
    List<User> onCallFilter(@NotNull List<User> users);

}
