package org.webrtc;

/**
 * Stand-in for WebRTC's DefaultVideoDecoderFactory, whose software part is native code that cannot
 * load on this machine. The stand-in PeerConnectionFactory codes no video, so it offers no codec.
 */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[0];
    }
}
