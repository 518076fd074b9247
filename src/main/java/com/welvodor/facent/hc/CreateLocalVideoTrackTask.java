/*
 * Holds a local video track and, when run, hands it to onCreateLocalVideoTrack on the object in
 * the package listener's listener field, so both references must be non-null at run time.
 */
package com.welvodor.facent.hc;

import com.welvodor.facent.HCVideoTrack;

/**
 * 本地视频通道创建监听
 */
public final class CreateLocalVideoTrackTask implements Runnable {
    public final FacentPackageListener listener;
    public final HCVideoTrack track;

    public CreateLocalVideoTrackTask(FacentPackageListener listener,HCVideoTrack track) {
        super();
        this.listener = listener;
        this.track = track;
    }

    @Override
    public final void run() {
        this.listener.listener.onCreateLocalVideoTrack(this.track);
    }
}
