/*
 * Fakes WebRTC's factory in plain Java: each factory's single-thread executor serves as the
 * signalling thread for all its peer connections, and sources, tracks and connections draw ids
 * from one shared counter. Unlike WebRTC, initialize and the builders' setters load and keep
 * nothing, and no media is captured, encoded or sent.
 */
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for WebRTC's PeerConnectionFactory. WebRTC's media engine (capture, codecs, rendering,
 * transport) is Android native code that cannot load on this machine, so this factory, its peer
 * connections, sources and tracks do nothing a device would. The peer connections do build session
 * descriptions from their tracks and hand out one host candidate on 127.0.0.1, on one signalling
 * thread as WebRTC does, so the program's offer/answer/candidate signalling runs. The value classes
 * (IceCandidate, SessionDescription, MediaConstraints, ...) are WebRTC's own.
 */
public class PeerConnectionFactory {
    private static final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();

    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Options {
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    /**
     * WebRTC loads its native library here; this stub does nothing.
     */
    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new StandInAudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new StandInAudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new StandInVideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new StandInVideoTrack(id);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new StandInPeerConnection(configuration, observer, signalingThread);
    }

    public void dispose() {
        signalingThread.shutdown();
    }

    static final class StandInAudioSource extends AudioSource {
        StandInAudioSource() {
            super(ids.incrementAndGet());
        }

        @Override
        public void dispose() {
        }
    }

    static final class StandInVideoSource extends VideoSource {
        /**
         * Frames handed to this observer are dropped, whereas WebRTC feeds them to the native
         * source.
         */
        private final CapturerObserver observer = new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
            }
        };

        StandInVideoSource() {
            super(ids.incrementAndGet());
        }

        @Override
        public void adaptOutputFormat(int width, int height, int fps) {
        }

        @Override
        public CapturerObserver getCapturerObserver() {
            return observer;
        }

        @Override
        public void dispose() {
        }
    }

    static final class StandInAudioTrack extends AudioTrack {
        private final String id;
        private boolean enabled = true;

        StandInAudioTrack(String id) {
            super(ids.incrementAndGet());
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String kind() {
            return AUDIO_TRACK_KIND;
        }

        @Override
        public boolean enabled() {
            return enabled;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public void setVolume(double volume) {
        }

        @Override
        public void dispose() {
        }
    }

    static final class StandInVideoTrack extends VideoTrack {
        private final String id;
        private final Set<VideoSink> sinks = new LinkedHashSet<>();
        private boolean enabled = true;

        StandInVideoTrack(String id) {
            super(ids.incrementAndGet());
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String kind() {
            return VIDEO_TRACK_KIND;
        }

        @Override
        public boolean enabled() {
            return enabled;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public void addSink(VideoSink sink) {
            sinks.add(sink);
        }

        @Override
        public void removeSink(VideoSink sink) {
            sinks.remove(sink);
        }

        @Override
        public void dispose() {
            sinks.clear();
        }
    }

    /**
     * Offers and answers carry one m-line per media kind: an offer those of its senders and of the
     * OfferToReceive constraints, an answer those of the remote offer. Setting the local
     * description gathers one host candidate (and, unless gathering continually, completes); ICE
     * counts as connected once both descriptions are set and a remote candidate has arrived.
     */
    static final class StandInPeerConnection extends PeerConnection {
        private final RTCConfiguration configuration;
        private final Observer observer;
        private final ExecutorService signalingThread;
        private final List<RtpSender> senders = new ArrayList<>();
        private final int number = ids.incrementAndGet();
        private SessionDescription localDescription;
        private SessionDescription remoteDescription;
        private boolean remoteCandidate;
        private IceConnectionState iceConnectionState = IceConnectionState.NEW;
        private IceGatheringState iceGatheringState = IceGatheringState.NEW;

        StandInPeerConnection(RTCConfiguration configuration, Observer observer, ExecutorService signalingThread) {
            super(() -> 1L);
            this.configuration = configuration;
            this.observer = observer;
            this.signalingThread = signalingThread;
        }

        @Override
        public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
            Set<String> kinds = new LinkedHashSet<>();
            for (RtpSender sender : getSenders()) {
                kinds.add(sender.track().kind());
            }
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if ("true".equals(pair.getValue()) && pair.getKey().startsWith("OfferToReceive")) {
                    kinds.add(pair.getKey().substring("OfferToReceive".length()).toLowerCase());
                }
            }
            signalingThread.execute(() -> sdpObserver.onCreateSuccess(
                    new SessionDescription(SessionDescription.Type.OFFER, sdp(kinds))));
        }

        @Override
        public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
            signalingThread.execute(() -> {
                if (remoteDescription == null) {
                    sdpObserver.onCreateFailure("CreateAnswer called without remote offer");
                    return;
                }
                Set<String> kinds = new LinkedHashSet<>();
                for (String line : remoteDescription.description.split("\r\n")) {
                    if (line.startsWith("m=")) {
                        kinds.add(line.substring(2, line.indexOf(' ')));
                    }
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(kinds)));
            });
        }

        /**
         * Unlike WebRTC's, this SDP has no ICE credentials or fingerprint, only one m-line per
         * kind with fixed payload types; an audio kind, for example, gives opus on 111.
         */
        private String sdp(Set<String> kinds) {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + number + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (String kind : kinds) {
                boolean audio = "audio".equals(kind);
                sdp.append("m=").append(kind).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111\r\n" : " 9 UDP/TLS/RTP/SAVPF 96 98\r\n")
                        .append("c=IN IP4 0.0.0.0\r\na=mid:").append(kind).append("\r\na=sendrecv\r\n")
                        .append(audio ? "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n"
                                : "a=rtpmap:96 VP8/90000\r\na=rtpmap:98 H264/90000\r\n");
            }
            return sdp.toString();
        }

        @Override
        public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
            signalingThread.execute(() -> {
                boolean first = localDescription == null;
                localDescription = sdp;
                sdpObserver.onSetSuccess();
                if (first) {
                    iceGatheringState = IceGatheringState.GATHERING;
                    observer.onIceGatheringChange(iceGatheringState);
                    observer.onIceCandidate(new IceCandidate(firstMid(sdp), 0,
                            "candidate:" + number + " 1 udp 2122260223 127.0.0.1 " + (50000 + number) + " typ host"));
                    // gathering continually, WebRTC stays in GATHERING
                    if (configuration.continualGatheringPolicy == ContinualGatheringPolicy.GATHER_ONCE) {
                        iceGatheringState = IceGatheringState.COMPLETE;
                        observer.onIceGatheringChange(iceGatheringState);
                    }
                }
                checkConnected();
            });
        }

        private static String firstMid(SessionDescription sdp) {
            for (String line : sdp.description.split("\r\n")) {
                if (line.startsWith("a=mid:")) {
                    return line.substring(6);
                }
            }
            return "0";
        }

        /**
         * Unlike WebRTC, any description is accepted without parsing, so onSetFailure is never
         * called.
         */
        @Override
        public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
            signalingThread.execute(() -> {
                remoteDescription = sdp;
                sdpObserver.onSetSuccess();
                checkConnected();
            });
        }

        @Override
        public boolean addIceCandidate(IceCandidate candidate) {
            signalingThread.execute(() -> {
                remoteCandidate = true;
                checkConnected();
            });
            return true;
        }

        /**
         * Nothing is removed, and true is returned whatever is passed.
         */
        @Override
        public boolean removeIceCandidates(IceCandidate[] candidates) {
            return true;
        }

        /**
         * WebRTC passes through CHECKING before CONNECTED; this goes from NEW straight to
         * CONNECTED once and reports no other connection state.
         */
        private void checkConnected() {
            if (iceConnectionState == IceConnectionState.NEW && localDescription != null
                    && remoteDescription != null && remoteCandidate) {
                iceConnectionState = IceConnectionState.CONNECTED;
                observer.onIceConnectionChange(iceConnectionState);
            }
        }

        @Override
        public SessionDescription getLocalDescription() {
            return localDescription;
        }

        @Override
        public SessionDescription getRemoteDescription() {
            return remoteDescription;
        }

        @Override
        public IceConnectionState iceConnectionState() {
            return iceConnectionState;
        }

        @Override
        public IceGatheringState iceGatheringState() {
            return iceGatheringState;
        }

        @Override
        public synchronized List<RtpSender> getSenders() {
            return new ArrayList<>(senders);
        }

        @Override
        public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
            RtpSender sender = new RtpSender(track);
            senders.add(sender);
            return sender;
        }

        @Override
        public synchronized boolean removeTrack(RtpSender sender) {
            return senders.remove(sender);
        }

        /**
         * Only the state changes, with no observer call and no native resources released.
         */
        @Override
        public void dispose() {
            iceConnectionState = IceConnectionState.CLOSED;
        }
    }
}
