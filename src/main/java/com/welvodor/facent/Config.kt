/*
 * Holds mutable video, audio and connection settings for a WebRTC session: capture size, frame
 * rate, codec, bitrate cap and source, audio and receive flags, the signalling URL and the ICE
 * server list. defaultConfig builds a complete instance with preset values.
 */
package com.welvodor.facent

import org.webrtc.PeerConnection

data class Config(
    var videoEnabled: Boolean,
    var videoWidth: Int,
    var videoHeight: Int,
    var videoFps: Int,
    var videoCode: VideoCode,
    var videoMaxKBitrate: Int,
    var videoSourceType: VideoSourceType,
    var audioEnabled: Boolean,
    var receiveAudio: Boolean,
    var receiveVideo: Boolean,
    var autoAdjustment: Boolean,

    var signalUrl: String,
    var iceServers: MutableList<PeerConnection.IceServer>
) {
    companion object {
        /**
         * Each call builds a new list and new IceServer objects, so one caller's changes do not
         * reach another caller's config.
         */
        fun defaultConfig(): Config {
            val ice0 = PeerConnection.IceServer
                .builder("turn:signal-server.example:6602?transport=udp")
                .setUsername("turn-user")
                .setPassword("TURN_PASSWORD")
                .createIceServer()
            // The same TURN host is listed once for UDP and once for TCP transport, and a STUN
            // entry follows without credentials.
            val ice1 = PeerConnection.IceServer
                .builder("turn:signal-server.example:6602?transport=tcp")
                .setUsername("turn-user")
                .setPassword("TURN_PASSWORD")
                .createIceServer()
            val ice2 = PeerConnection.IceServer
                .builder("stun:signal-server.example:6602")
                .createIceServer()
            // Yields 640x480 at 15 fps, VP8, a 1500 kbps cap and camera source, then audio, audio
            // receive, video receive and auto adjustment all on. The signal URL comes from the
            // signal.url system property when it is set.
            return Config(
                true,
                640,
                480,
                15,
                VideoCode.VP8,
                1500,
                VideoSourceType.CAMERA,

                true,
                true,
                true,
                true,

                System.getProperty("signal.url", "ws://signal-server.example:6601/signal"),
                arrayListOf(ice0, ice1, ice2)
            )
        }
    }
}
