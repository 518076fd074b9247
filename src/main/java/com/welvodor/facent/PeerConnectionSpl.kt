/*
 * Manages one WebRTC PeerConnection identified by peerConnectionKey: it starts offers and answers,
 * rewrites SDP text to put chosen codecs first and add bitrate parameters, adds and removes local
 * tracks, caps the video send bitrate and reports ICE and SDP results to a PeerEventListener.
 * createOffer and createAnswer record which exchange is running in state and pass the shared
 * sdpObserver. SDPObserver then rewrites the created SDP, sets it locally, and on each successful
 * set decides from state whether to send the local description out. Remote SDP comes in through
 * applyRemoteSdp, which applies the same codec reordering plus an opus bitrate. PCObserver turns
 * ICE state changes into listener events, with a five-second grace period for DISCONNECTED;
 * close() clears peerConnection first, so later calls and callbacks do nothing.
 */
package com.welvodor.facent

import com.welvodor.facent.MediaConstants.*
import com.welvodor.utils.LogUtils
import com.welvodor.utils.ThreadUtils
import java.util.concurrent.Future
import java.util.regex.Pattern
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * peerConnection starts null and is assigned from outside; until then the methods that use it
 * either log through checkPeerConnection or return without doing anything.
 */
class PeerConnectionSpl(var peerConnectionKey: String, var config: Config, var preferVideoCodec: Boolean, var events: PeerEventListener) {
    var peerConnection: PeerConnection? = null
    /**
     * Set true on CONNECTED and set back to false by notifyError and by the disconnect timer once
     * it confirms the loss.
     */
    private var iceConnected = false
    /**
     * Zero is used only as the starting value of state, so state matches neither offerState nor
     * answerState until createOffer or createAnswer runs.
     */
    private var signalingState = 0
    /**
     * Set by findVideoSender and cleared by removeVideoSenders; applyMaxVideoBitrate does nothing
     * while it is null.
     */
    private var videoSender: RtpSender? = null
    var remoteVideoTrack: HCVideoTrack? = null
    var remoteVideoPaused = false
    var localVideoPaused = false
    var localAudioTrack: AudioTrack? = null
    var audioMuted :Boolean= false
    /**
     * Pending five-second disconnect check; it is cancelled when a new check is scheduled and when
     * close() runs.
     */
    private var iceTimeoutFuture: Future<Any>? = null

    val isIceGathering: Boolean
        get() = peerConnection?.iceGatheringState() == PeerConnection.IceGatheringState.GATHERING

    /**
     * When the remote video is judged to be rendering but the track reports 0 fps, this returns
     * 1.0 instead; for example, with receiveVideo on, view frames enabled, not paused and fps 0.0,
     * the result is 1.0.
     */
    val renderFps: Float
        get() {
            val fps = remoteVideoTrack?.getRenderFps() ?: 0.0f
            return if (isRemoteVideoRendering && fps == 0.0f) {
                1.0f
            } else {
                fps
            }
        }

    //预览状态：接收视频，且远端画面可用且没有暂停
    private val isRemoteVideoRendering: Boolean
        get() = if (!config.receiveVideo) {
            false
        } else (if (remoteVideoTrack?.isViewFrameEnabled() == true) {
            !remoteVideoPaused
        } else {
            false
        })

    //本地摄像头是否可用
    private val isLocalVideoReady: Boolean
        get() = if (WRManager.isLocalVideoOpened) {
            !localVideoPaused
        } else {
            false
        }

    /**
     * Observer instance exposed for the connection's callbacks; those callbacks act on this
     * object's fields and on events.
     */
    val pcObserver = PCObserver()
    /**
     * Multiplier from kbps to bps: a cap of 800 kbps becomes maxBitrateBps 800000.
     */
    private val bitrateUnit = 1000
    private val offerState = 1
    private val answerState = 2
    /**
     * Tells the shared sdpObserver which exchange it is serving; onSetSuccess branches on it.
     */
    private var state =  signalingState
    var bitrateScale : Float= 0.toFloat()

    private val audioCodec = "ISAC"
    private val opusCodecName = "opus"
    private val startBitrateKey = "x-google-start-bitrate"
    private val maxBitrateKey = "maxaveragebitrate"

    private val offerAudioKey = "OfferToReceiveAudio"
    private val offerVideoKey = "OfferToReceiveVideo"
    private val videoKind: String = "video"
    private val audioKind: String = "audio"
    /**
     * Built once during construction from config, so later changes to config.receiveAudio or
     * receiveVideo do not change the offer/answer constraints.
     */
    private var sdpConstraints : MediaConstraints = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair(offerAudioKey, config.receiveAudio.toString()))
        mandatory.add(MediaConstraints.KeyValuePair(offerVideoKey, config.receiveVideo.toString()))
    }

    /**
     * Shared guard: logs and returns false when there is no connection, so callers can return
     * early before using the `!!` calls that follow.
     */
    private fun checkPeerConnection(): Boolean { //检查peerconnection
        return if (peerConnection == null) {
            LogUtils.error("peer connection is null")
            false
        } else {
            true
        }
    }

    /**
     * Cancels any check still pending, so each new DISCONNECTED report restarts the full
     * five-second wait. When the delay ends, an error is raised only if the connection still
     * exists and is still DISCONNECTED; if ICE has recovered or close() has run, nothing happens.
     */
    private fun scheduleIceDisconnect() {
        iceTimeoutFuture?.takeIf { !(it.isCancelled || it.isDone) }
            ?.cancel(true)
        iceTimeoutFuture = ThreadUtils.submitInBackgroundDelayed({
            if (peerConnection == null) return@submitInBackgroundDelayed
            if (peerConnection!!.iceConnectionState() == PeerConnection.IceConnectionState.DISCONNECTED) {
                LogUtils.error("ice connection disconnected definitively")
                iceConnected = false
                events.onPeerError(
                    peerConnectionKey, errorIceInactive, "ice connection is inactive more than 5s"
                )
            }
        }, 5 * 1000L)

    }

    /**
     * 删除视频送发器
     */
    fun removeVideoSenders() {
        // Removes every sender whose track is video. videoSender is cleared only when at least one
        // such sender was found, and after that the bitrate cap is skipped until findVideoSender
        // runs again.
        val senders = peerConnection?.senders ?: return
        senders.filter {
            it.track() != null && it.track()?.kind() == videoKind
        }.forEach {
            peerConnection?.removeTrack(it)
            videoSender = null
        }
    }

    /**
     * 删除音频发送器
     */
    fun removeAudioSenders() {
        val senders = peerConnection?.senders ?: return
        senders.filter {
            it.track() != null && it.track()?.kind() == audioKind
        }.forEach {
            peerConnection?.removeTrack(it)
        }
    }

    /**
     * 查找视频发送器
     */
    fun findVideoSender() {
        // If several video senders exist, the last one in the list ends up in videoSender.
        val senders = peerConnection?.senders ?: return
        senders.filter {
            it.track() != null && it.track()?.kind() == videoKind
        }.forEach {
            LogUtils.debug("found video sender")
            videoSender = it
        }
    }

    /**
     * 创建Offer
     */
    fun createOffer() {
        if (!checkPeerConnection()) return
        LogUtils.debug("start to create offer")
        // state must be set before the call, because the observer reads it when the asynchronous
        // result arrives.
        state = offerState
        peerConnection!!.createOffer(sdpObserver, sdpConstraints)
    }

    /**
     * 创建应答
     */
    fun createAnswer(){
        if (!checkPeerConnection()) return
        LogUtils.debug("start to create answer")
        state = answerState
        peerConnection!!.createAnswer(sdpObserver, sdpConstraints)

    }

    private fun disposeRemoteVideo(hasMedia: Boolean = true) {
        remoteVideoTrack?.dispose(hasMedia)
        remoteVideoTrack = null
    }

    /**
     * Adds the track only when no sender has the id videoTrackPrefix, and then looks up the new
     * sender so that applyMaxVideoBitrate has one to work on.
     */
    fun addVideoTrack(videoTrack: MediaStreamTrack?) {
        var track = peerConnection?.senders?.firstOrNull { it.id() == videoTrackPrefix }
        if (track == null) {
            val mLocalStreamIds = listOf(streamLabelPrefix)
            peerConnection?.addTrack(videoTrack, mLocalStreamIds)
            findVideoSender()
        }
    }

    fun addAudioTrack(audioTrack: MediaStreamTrack?) {
        // Same duplicate check as addVideoTrack, using audioTrackPrefix; no audio sender is kept
        // in a field.
        var track = peerConnection?.senders?.firstOrNull { it.id() == audioTrackPrefix }
        if (track == null) {
            val mLocalStreamIds = listOf(streamLabelPrefix)
            peerConnection?.addTrack(audioTrack, mLocalStreamIds)
        }
    }

    fun applyRemoteSdp(sdp: SessionDescription) {
        //设置远端SDP
        if (!checkPeerConnection()) return
        // Rewrites happen in a fixed order: ISAC payloads are moved first in the audio m-line,
        // then the configured video codec is moved first, then opus gets a bitrate; with
        // audioBitrate 32 the opus fmtp gains maxaveragebitrate=32000.
        var description = sdp.description
        if (preferAudioCodec) description = preferCodec(description, audioCodec, true) // 偏好设置音频编码器
        if (preferVideoCodec) description = preferCodec(description, config.videoCode.code, false) // 偏好设置视频编码器
        if (audioBitrate > 0) description = applyBitrateToSdp(opusCodecName, false, description, audioBitrate) // 设置音频码率
        LogUtils.debug("set remote sdp to local")
        peerConnection!!.setRemoteDescription(
            sdpObserver, SessionDescription(
                sdp.type, description
            )
        )
    }

    /**
     * Quietly ignored when there is no connection, unlike removeIceCandidates, which logs through
     * the guard.
     */
    fun addIceCandidate(candidate: IceCandidate) {
        peerConnection?.addIceCandidate(candidate)
    }

    fun removeIceCandidates(candidates: Array<IceCandidate>) {
        if (!checkPeerConnection()) return
        peerConnection!!.removeIceCandidates(candidates)
    }

    fun close(hasMedia: Boolean = true) {
        // peerConnection is set to null before anything is torn down, so the timer and the CLOSED
        // callback find no connection and stay quiet while dispose runs.
        val connection = peerConnection ?: return
        peerConnection = null
        iceTimeoutFuture?.takeIf { !(it.isCancelled || it.isDone) }?.cancel(true)
        iceTimeoutFuture = null
        // Any exception during teardown is printed and swallowed, so the closing log line still
        // runs and the object remains closed.
        try {
            LogUtils.debug("remove local track")
            connection.senders.forEach { connection.removeTrack(it) }
            LogUtils.debug("close remote video track")
            disposeRemoteVideo(hasMedia)
            LogUtils.debug("peerConnection dispose")
            connection.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtils.debug("peerconnection $peerConnectionKey closed")
    }

    /**
     * Every reported error also marks ICE as not connected.
     */
    private fun notifyError(type: Int, message: String) {
        LogUtils.error(message)
        iceConnected = false
        events.onPeerError(peerConnectionKey, type, message)
    }

    /**
     * Sets the same maxBitrateBps on every encoding of the video sender, for example 1500 kbps
     * becomes 1500000 on each. It returns early when no encodings exist yet, and a failed
     * setParameters is only logged.
     */
    private fun applyMaxVideoBitrate(kbps: Int) {
        if (peerConnection == null || videoSender == null) {
            return
        }
        LogUtils.debug("Requested max video bitrate: $kbps")
        if (videoSender == null) {
            LogUtils.debug("Sender is not ready.")
            return
        }
        val parameters = videoSender!!.parameters
        if (parameters.encodings.size == 0) {
            LogUtils.debug("RtpParameters are not ready.")
            return
        }
        parameters.codecs.forEach { codec ->
            LogUtils.debug("payloadType: ${codec.payloadType}, clockRate: ${codec.clockRate}, name: ${codec.name}, numChannels: ${codec.numChannels}")
        }
        for (encoding in parameters.encodings) {
            encoding.maxBitrateBps = bitrateUnit * kbps
        }
        if (!videoSender!!.setParameters(parameters)) {
            LogUtils.debug("RtpSender.setParameters failed.")
        }
        LogUtils.debug("Configured max video bitrate to: $kbps")
    }

    /**
     * Works on CRLF-separated lines and looks for the first m-line of the requested kind. It
     * collects every payload type whose rtpmap names the codec, searching the whole SDP rather
     * than only that media section, and moves them to the front of the m-line. Example: m=audio 9
     * UDP/TLS/RTP/SAVPF 111 103 104 with 103 and 104 mapped to ISAC becomes ... 103 104 111. The
     * input is returned unchanged if there is no m-line, no match or a malformed m-line.
     */
    private fun preferCodec(sdp: String, codec: String, isAudio: Boolean): String {
        if (!isAudio) LogUtils.debug("preferCodec:$codec")
        val lines = sdp.split("\r\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val mLineIndex = findMediaLine(isAudio, lines)
        if (mLineIndex == -1) {
            LogUtils.debug("No mediaDescription line, so can't prefer $codec")
            return sdp
        }
        // The codec name is placed into the regex as is, and the match is case-sensitive; at least
        // one /number must follow the name, as in ISAC/16000.
        val codecPattern = Pattern.compile("^a=rtpmap:(\\d+) $codec(/\\d+)+[\r]?$")
        val codecPayloadTypes = lines.map { codecPattern.matcher(it) }.filter { it.matches() }
            .map { it.group(1) }
        if (codecPayloadTypes.isEmpty()) {
            LogUtils.debug("No payload types with name $codec")
            return sdp
        }
        val newMLine = replaceMediaPayloads(codecPayloadTypes, lines[mLineIndex])
        if (newMLine != null) {
            LogUtils.debug("Change media description from: ${lines[mLineIndex]} to $newMLine")
            lines[mLineIndex] = newMLine
        } else {
            return sdp
        }
        // The rebuilt SDP always ends with CRLF.
        return joinLines(lines.asList(), "\r\n", true)
    }

    /**
     * Only the first rtpmap line matching the codec is used. If an fmtp line for that payload type
     * exists, the parameter is appended to it; if not, a new fmtp line is inserted right after the
     * rtpmap line. Audio values are multiplied by 1000 (32 becomes 32000), while video start
     * bitrates stay in kbps.
     */
    private fun applyBitrateToSdp(
        codec: String, isVideoCodec: Boolean, sdp: String, bitrateKbps: Int
    ): String {
        val lines = sdp.split("\r\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var rtpmapLineIndex = -1
        var codecPayloadType: String? = null
        val codecPattern = Pattern.compile("^a=rtpmap:(\\d+) $codec(/\\d+)+[\r]?$")
        for (i in lines.indices) {
            val codecMatcher = codecPattern.matcher(lines[i])
            if (codecMatcher.matches()) {
                codecPayloadType = codecMatcher.group(1)
                rtpmapLineIndex = i
                break
            }
        }
        if (codecPayloadType == null) {
            LogUtils.debug("No rtpmap for $codec codec")
            return sdp
        }
        LogUtils.debug("Found $codec rtpmap $codecPayloadType at ${lines[rtpmapLineIndex]}")
        // An existing fmtp line counts only if its first parameter has a digit value, such as
        // minptime=10; if that value is not digits, a second fmtp line is inserted instead.
        val fmtpLineFormat = "^a=fmtp:$codecPayloadType \\w+=\\d+.*[\r]?$"
        val fmtpLinePattern = Pattern.compile(fmtpLineFormat)
        var foundFmtpLine = false
        for (i in lines.indices) {
            if (fmtpLinePattern.matcher(lines[i]).matches()) {
                LogUtils.debug("Found $codec ${lines[i]}")
                // Update existing fmtp line
                if (isVideoCodec) {
                    lines[i] = "${lines[i]}; $startBitrateKey=$bitrateKbps"
                } else {
                    lines[i] = "${lines[i]}; $maxBitrateKey=${bitrateKbps * 1000}"
                }
                LogUtils.debug("Update remote SDP line: ${lines[i]}")
                foundFmtpLine = true
                break
            }
        }

        val allLine = StringBuilder()
        for (i in lines.indices) {
            allLine.append(lines[i]).append("\r\n")
            // The new fmtp line is inserted only when no existing fmtp line was updated in the
            // loop above.
            if (!foundFmtpLine) {
                // Add a new fmtp line.
                if (i == rtpmapLineIndex) {
                    val fmtpLine = if (isVideoCodec) {
                        "a=fmtp:$codecPayloadType $startBitrateKey=$bitrateKbps"
                    } else {
                        "a=fmtp:$codecPayloadType $maxBitrateKey=${bitrateKbps * 1000}"
                    }
                    LogUtils.debug("Add remote SDP line: $fmtpLine")
                    allLine.append(fmtpLine).append("\r\n")
                }
            }
        }
        return allLine.toString()
    }

    private fun findMediaLine(isAudio: Boolean, sdpLines: Array<String>): Int {
        // The trailing space keeps the prefix from matching longer media names that start with
        // audio or video.
        val mediaDescription = if (isAudio) "m=audio " else "m=video "
        for (i in sdpLines.indices) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i
            }
        }
        return -1
    }

    private fun joinLines(
        stringCollection: Iterable<CharSequence>, delimiter: String, trailingDelimiter: Boolean
    ): String {

        // An empty input gives "" even when trailingDelimiter is true.
        with(stringCollection.iterator()) {
            if (!hasNext()) {
                return ""
            }
            val sb = StringBuilder(next())
            while (hasNext()) {
                sb.append(delimiter).append(next())
            }
            if (trailingDelimiter) {
                sb.append(delimiter)
            }
            return sb.toString()
        }
    }

    /**
     * The first three m-line fields are media, port and protocol, and are kept. At least one
     * payload type must follow them, or null is returned. The preferred types are removed from the
     * rest, so none appears twice: preferring 103 in 111 103 104 gives 103 111 104.
     */
    private fun replaceMediaPayloads(
        codecPayloadTypes: List<String>, mediaLine: String
    ): String? {
        val lineItems =
            mediaLine.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        if (lineItems.size <= 3) {
            LogUtils.debug("Wrong SDP media description format: $mediaLine")
            return null
        }
        val header = lineItems.subList(0, 3)
        val unpreferredPayloadTypes = ArrayList(lineItems.subList(3, lineItems.size))
        unpreferredPayloadTypes.removeAll(codecPayloadTypes)
        val newLineItems = mutableListOf<String>()
        newLineItems.addAll(header)
        newLineItems.addAll(codecPayloadTypes)
        newLineItems.addAll(unpreferredPayloadTypes)
        return joinLines(newLineItems, " ", false)
    }

    /**
     * Audio bitrate in kbps; it is applied only to opus, and only in remote SDP.
     */
    private var audioBitrate: Int = 32
    /**
     * Read from config once, at construction.
     */
    private var maxVideoKBitrate: Int = config.videoMaxKBitrate

    private var preferAudioCodec: Boolean = true

    private val sdpObserver = SDPObserver()

    /**
     * Serves both the create and the set steps. onCreateSuccess sets the local description using
     * this same observer, so onSetSuccess runs after local sets and after remote sets alike.
     */
    inner class SDPObserver : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {
            // A null SDP is handled as a create failure, so the listener receives errorCreateSdp.
            if (sdp == null) {
                onCreateFailure("sdp is null")
                return
            }
            var sdpDescription = sdp.description
            if (preferAudioCodec) sdpDescription = preferCodec(
                sdpDescription, audioCodec, true
            ) //偏好设置音频编码器
            if (preferVideoCodec) sdpDescription = preferCodec(
                sdpDescription, config.videoCode.code, false
            ) //偏好设置视频编码器
            // The check comes after the rewrite, so a connection closed in the meantime makes the
            // callback drop the SDP.
            if (!checkPeerConnection()) return
            peerConnection!!.setLocalDescription(
                this, SessionDescription(
                    sdp.type, sdpDescription
                )
            )
        }

        // In offer state, the local offer is sent only while no remote description exists. Once
        // the answer has been applied, the same callback only logs. In answer state, the answer is
        // sent once a local description exists, and a remote set made before createAnswer falls
        // through both branches while state is still 0. Each success also applies the video
        // bitrate cap again.
        override fun onSetSuccess() {
            if (!checkPeerConnection()) return

            // 如果是创建offer成功,并且远端SDP为空表示初始创建offer成功；
            // 如果是创建offer成功，并且远端SDP不为空则表示刷新offer成功
            if (state == offerState) {
                if (peerConnection!!.remoteDescription == null) {
                    LogUtils.debug("set local dsp successful, and then send offer sdp")
                    events.onSessionDescription(
                        peerConnectionKey, true, peerConnection!!.localDescription
                    )
                } else {
                    LogUtils.debug("set remote sdp successful, and then set local ice candidates")
                }
            }

            if (state == answerState) {
                if (peerConnection!!.localDescription != null) {
                    LogUtils.debug("receive remote sdp and set local sdp successful, and then send answer sdp")
                    events.onSessionDescription(
                        peerConnectionKey, false, peerConnection!!.localDescription
                    )
                }
            }
            applyMaxVideoBitrate(maxVideoKBitrate)
        }

        // Both failures go through notifyError, which marks ICE as not connected besides reporting
        // the error.
        override fun onCreateFailure(error: String?) {
            notifyError(errorCreateSdp, "create sdp failure: $error")
        }

        override fun onSetFailure(error: String?) {
            notifyError(errorSetSdp, "set sdp failure: $error")
        }
    }

    inner class PCObserver : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate?) {
            if (candidate != null) {
                events.onIceCandidate(peerConnectionKey, candidate)
            }
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>?) {
            if (candidates != null) {
                events.onIceCandidatesRemoved(peerConnectionKey, candidates)
            }
        }

        /**
         * CONNECTED reports the peer as created, DISCONNECTED starts the grace timer instead of
         * reporting at once, and FAILED is reported as an error straight away.
         */
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
            if (state != null) {
                LogUtils.debug("ice connection state changed: $state")
                when (state) {
                    PeerConnection.IceConnectionState.CONNECTED -> {
                        iceConnected = true
                        events.onPeerCreated(peerConnectionKey)
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        LogUtils.error("ice connection disconnected, and wait")
                        scheduleIceDisconnect()
                    }
                    // Reported only while the connection is still set. Since close() nulls it
                    // first, a local close does not produce onPeerClosed.
                    PeerConnection.IceConnectionState.CLOSED -> {
                        if (peerConnection != null) {
                            LogUtils.debug("ice connection closed and call onIceDisconnected")
                            events.onPeerClosed(peerConnectionKey)
                        }
                    }
                    PeerConnection.IceConnectionState.FAILED -> {
                        notifyError(errorIceFailed, "ice connection failed")
                    }
                    else -> {
                        LogUtils.debug("other ice connection states: $state")
                    }
                }
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            LogUtils.debug("ice connection receiving change to $receiving")
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {
            LogUtils.debug("ice gathering state changed: $newState")
            // A new GATHERING phase, for example during an ICE restart, is reported to the
            // listener as onPeerDisconnected.
            if (newState == PeerConnection.IceGatheringState.GATHERING) {
                events.onPeerDisconnected(peerConnectionKey)
            }
        }

        override fun onAddStream(stream: MediaStream?) {
            // 接收到对端track 回调
            LogUtils.debug("on add stream")
            if (!checkPeerConnection() || stream == null) return
            // A stream with more than one audio or more than one video track is rejected as a
            // whole, and none of its tracks are kept.
            if (stream.audioTracks.size > 1 || stream.videoTracks.size > 1) {
                notifyError(
                    errorTooManyTracks, "audio tracks or video tracks, this size > 1"
                )
                return
            }

            if (stream.audioTracks.size == 1) {
                // The received audio track is kept in localAudioTrack.
                localAudioTrack = stream.audioTracks[0]
            }

            if (stream.videoTracks.size == 1) {
                // The received video track is wrapped, enabled and passed to the listener,
                // replacing whatever remoteVideoTrack held before.
                remoteVideoTrack = HCVideoTrack(stream.videoTracks[0])
                remoteVideoTrack!!.setEnabled(true)
                events.onRemoteStream(
                    peerConnectionKey, remoteVideoTrack!!
                )
            }
        }

        override fun onRemoveStream(stream: MediaStream?) {
            LogUtils.debug("on remove stream")
            // Disposes the remote video with hasMedia left at its default of true, whatever the
            // stream argument is.
            disposeRemoteVideo()
        }

        override fun onDataChannel(dc: DataChannel?) {
            LogUtils.debug("on data channel: ${dc?.label() ?: ""}")
        }

        override fun onRenegotiationNeeded() {
        }

        override fun onAddTrack(
            receiver: RtpReceiver?,
            mediaStreams: Array<out MediaStream>?
        ) {
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState?) {
            LogUtils.debug("signaling state changed: $newState")
        }
    }
}
