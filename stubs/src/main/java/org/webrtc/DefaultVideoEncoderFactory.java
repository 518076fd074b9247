package org.webrtc;

/**
 * Stand-in for WebRTC's DefaultVideoEncoderFactory, whose software part is native code that cannot
 * load on this machine. The stand-in PeerConnectionFactory codes no video, so it offers no codec.
 */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[0];
    }
}
