/*
 * Withdraws one remote ICE candidate for a peer. If the peer has a connection, the candidate is
 * removed from it; otherwise matching entries are dropped from WRManager's shared candidate cache
 * so that a later flush does not apply them.
 */
package com.welvodor.facent;

import java.util.ArrayList;
import java.util.Collection;

import org.webrtc.IceCandidate;

public final class RemoveCandidateTask implements Runnable {
    public final String peerKey;
    public final IceCandidate candidate;

    public RemoveCandidateTask(String peerKey, IceCandidate candidate) {
        this.peerKey = peerKey;
        this.candidate = candidate;
    }

    @Override
    public final void run() {
        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(peerKey);
        if (connection != null) {
            connection.removeIceCandidates(new IceCandidate[]{candidate});
        } else {
            // drop cached candidates of this peer with the same sdpMid
            Collection matched = new ArrayList();
            for (Object element : WRManager.INSTANCE.getCacheIceCandidates$facent_release()) {
                WRManager.IceCandidateKey it = (WRManager.IceCandidateKey) element;
                // Matching uses only the peer key and sdpMid, so every cached candidate of that
                // peer in the same media section goes; for example, removing a candidate with
                // sdpMid "0" drops all cached "0" entries for that key.
                if (kotlin.jvm.internal.Intrinsics.areEqual(it.getKey(), peerKey)
                        && kotlin.jvm.internal.Intrinsics.areEqual(it.getIceCandidate().sdpMid, candidate.sdpMid)) {
                    matched.add(element);
                }
            }
            // Entries are collected first and removed in a single removeAll so that the cache is
            // not changed during iteration.
            WRManager.INSTANCE.getCacheIceCandidates$facent_release().removeAll(matched);
        }

    }
}
