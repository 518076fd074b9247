/*
 * Holds a remote user's id and that user's video track. When run, it calls
 * onReceiveRemoteVideoTrack with both on the package listener's listener field, which must then be
 * non-null.
 */
package com.welvodor.facent.hc;

import com.welvodor.facent.HCVideoTrack;

/**
 * 接受远端媒体通道
 */
public final class ReceiveRemoteVideoTrackTask implements Runnable {
    public final FacentPackageListener listener;
    public final String userId;
    public final HCVideoTrack track;

    public ReceiveRemoteVideoTrackTask(FacentPackageListener listener,String userId,HCVideoTrack track) {
        super();
        this.listener = listener;
        this.userId = userId;
        this.track = track;
    }

    @Override
    public final void run() {
        this.listener.listener.onReceiveRemoteVideoTrack(this.userId, this.track);
    }
}
