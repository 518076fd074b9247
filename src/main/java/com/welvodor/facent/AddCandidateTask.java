/*
 * Routes one remote ICE candidate for a peer key. It is applied directly once that peer's
 * connection exists and is gathering; otherwise it is parked in WRManager's shared cache as a
 * key/candidate pair. FlushCandidatesTask later applies cached entries, and RemoveCandidateTask
 * drops them.
 */
package com.welvodor.facent;

import com.welvodor.utils.LogUtils;
import org.webrtc.IceCandidate;

public final class AddCandidateTask implements Runnable {
    public final String peerKey;
    public final IceCandidate candidate;


    public AddCandidateTask(String peerKey, IceCandidate candidate) {
        this.peerKey = peerKey;
        this.candidate = candidate;
    }

    @Override
    public final void run() {
        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(peerKey);
        LogUtils.debug("try to get connection and set candidate message");
        // A missing connection and one not yet gathering both send the candidate to the cache, so
        // an early candidate is kept rather than lost.
        if (connection != null && connection.isIceGathering()) {
            LogUtils.debug("get candidate message and add directly");
            connection.addIceCandidate(candidate);
        } else {
            LogUtils.debug("get candidate message and cached");
            WRManager.INSTANCE.getCacheIceCandidates$facent_release().add(new WRManager.IceCandidateKey(peerKey, candidate));
        }

    }
}
