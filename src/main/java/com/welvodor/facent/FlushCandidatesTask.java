/*
 * Applies every cached remote ICE candidate stored under one peer key to that peer's connection,
 * then removes those entries from WRManager's shared candidate cache.
 */
package com.welvodor.facent;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新远程IceCandidate
 */
public final class FlushCandidatesTask implements Runnable {
    public final String peerKey;

    public FlushCandidatesTask(String peerKey) {
        this.peerKey = peerKey;
    }

    @Override
    public final void run() {
        // Matches are gathered into a separate list first so that the cache is not modified while
        // it is being iterated.
        List<WRManager.IceCandidateKey> matched = new ArrayList<>();
        for (Object element : WRManager.INSTANCE.getCacheIceCandidates$facent_release()) {
            WRManager.IceCandidateKey it = (WRManager.IceCandidateKey) element;
            if (kotlin.jvm.internal.Intrinsics.areEqual(it.getKey(), peerKey)) {
                matched.add(it);
            }
        }
        for (WRManager.IceCandidateKey candidateKey : matched) {
            // The connection is looked up for each entry, and the entry is removed even when the
            // connection is absent, so flushing a peer with no connection just discards its cached
            // candidates.
            PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(peerKey);
            if (connection != null) {
                connection.addIceCandidate(candidateKey.getIceCandidate());
            }
            WRManager.INSTANCE.getCacheIceCandidates$facent_release().remove(candidateKey);
        }
    }
}
