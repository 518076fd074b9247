/*
 * Builds one WebRTC peer connection factory with fixed field trials and audio processing settings,
 * then creates a local audio track and, when video stays enabled, a capturer-fed local video
 * track. The constructor does all setup in a fixed order: initialize with field trials and
 * logging, audio error listeners, the factory, then setupMedia. createPeerConnection adds
 * whichever local tracks exist to each connection it manages to create. startVideoSource and
 * stopVideoSource pause and resume capture through the shared capturerStopped flag. close disposes
 * the factory, so createPeerConnection calls belong before it.
 */
package com.welvodor.facent

import android.content.Context
import com.welvodor.facent.hc.LogImple
import com.welvodor.utils.LogUtils
import java.util.Collections
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.voiceengine.WebRtcAudioManager
import org.webrtc.voiceengine.WebRtcAudioRecord
import org.webrtc.voiceengine.WebRtcAudioTrack
import org.webrtc.voiceengine.WebRtcAudioUtils

class RtcEngine(
    private val context: Context,
    private val renderContext: EglBase.Context,
    private val config: Config,
    capturer: VideoCapturer?,
    private val errorCallback: (String) -> Unit,
    private val localTrackCallback: (HCVideoTrack) -> Unit
) {

    private var audioSource: AudioSource? = null
    var videoSource: VideoSource? = null // 输入源
    /**
     * Starts as the constructor argument and is replaced by createCameraCapturer for camera
     * sources.
     */
    private var videoCapturer: VideoCapturer? = capturer // 视频采集器
    private var captureTextureHelper: SurfaceTextureHelper? = null
    var audioTrack: AudioTrack? = null
    /**
     * Non-null only after startLocalVideo has run; it is the same object passed to
     * localTrackCallback.
     */
    var localVideoTrack: HCVideoTrack ? = null
    private val peerConnectionFactory: PeerConnectionFactory
    private var videoWidth =0
    private var videoHeight =0
    private var videoFps: Int = 0
    private val maxAverageBitrateKey = "maxaveragebitrate"
    private val echoCancellationKey = "googEchoCancellation"
    private val autoGainControlKey = "googAutoGainControl"
    private val highpassFilterKey = "googHighpassFilter"
    private val noiseSuppressionKey = "googNoiseSuppression"
    private val levelControlKey = "levelControl"
    private val dtlsSrtpKeyAgreementKey = "DtlsSrtpKeyAgreement"
    private val flexFecFieldTrial = "WebRTC-FlexFEC-03-Advertised/Enabled/" + "WebRTC-FlexFEC-03/Enabled/"
    private val intelVp8FieldTrial = "WebRTC-IntelVP8/Enabled/"
    private val h264FieldTrial = "WebRTC-H264HighProfile/Enabled/"
    private val minimizeResamplingFieldTrial = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"
    private val videoFrameEmitFieldTrial = "VideoFrameEmit/Enabled/"

    /**
     * 当前通话是否允许视频
     */
    private var videoEnabled = false

    val optionalConstraints = MediaConstraints().apply {
        optional.add(MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"))
    }
    /**
     * Used by createAudioTrack: echo cancellation and noise suppression are on, auto gain and the
     * high-pass filter are off, matching the WebRtcAudioUtils switches set in init.
     */
    private val mandatoryConstraints = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "false"))
        mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "false"))
        mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
    }

    init {
        // Copied into fields because setupMedia may overwrite them with defaults.
        videoWidth = config.videoWidth
        videoHeight = config.videoHeight
        videoFps = config.videoFps
        videoEnabled = config.videoEnabled

        // 组装 WebRTC 字段试验配置
        var fieldTrials = ""
        // Each trial string ends with a slash, so plain concatenation yields one list; the H.264
        // high profile trial is appended only for VideoCode.H264.
        fieldTrials += intelVp8FieldTrial
        fieldTrials += minimizeResamplingFieldTrial
        fieldTrials += videoFrameEmitFieldTrial

        if (config.videoCode == VideoCode.H264) {
            fieldTrials += h264FieldTrial
        }

        // Must run before the factory builder below; it also installs LogImple as a verbose
        // logger.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setFieldTrials(fieldTrials)
                .setInjectableLogger(LogImple(), Logging.Severity.LS_VERBOSE)
                .createInitializationOptions()
        )

        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false)
        // 使用web rtc的声学回音消除器
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true)
        // 禁用web rtc的自动增益控制
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(false)
        // 使用web rtc的噪音抑制器
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true)


        // These setters are static, so an engine created later replaces these listeners; the
        // listeners route errors into reportError.
        WebRtcAudioRecord.setErrorCallback(
            AudioRecordErrorListener(this)
        )
        WebRtcAudioTrack.setErrorCallback(
            AudioTrackErrorListener(this)
        )


        // 关闭网络监听功能
        LogUtils.debug("create peer connection factory")
        // Encoder and decoder share renderContext with the capture helper. The two encoder flags
        // enable Intel VP8 and H.264 high profile, in line with the field trials.
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(PeerConnectionFactory.Options().apply {
                disableNetworkMonitor = true
            })
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(renderContext))
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(renderContext, true, true))
            .createPeerConnectionFactory()
        // Last, because it needs the factory.
        setupMedia()
    }

    private fun setupMedia() {
        if (videoEnabled) {
            createCameraCapturer()
        }
        // Covers a camera that was not found as well as a non-camera source type with no capturer
        // passed in; video then stays off for this engine and every connection it creates.
        if (videoCapturer == null) {
            LogUtils.error("no camera found, video capturer is null, set videoCallEnabled to false")
            videoEnabled = false
        }

        if (videoEnabled) {
            // If either dimension is zero, both are replaced; for example 0x720 becomes 640x480.
            // An fps of 0 becomes 30.
            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = 640
                videoHeight = 480
            }
            if (videoFps == 0) {
                videoFps = 30
            }
        }

        // The capturer cannot be null here, because a null capturer turned videoEnabled off above.
        if (videoEnabled) startLocalVideo(videoCapturer!!)

        createAudioTrack()
    }

    private fun createCameraCapturer() {
        // Other source types keep the constructor capturer; a null result makes setupMedia turn
        // video off.
        if (config.videoSourceType == VideoSourceType.CAMERA)
            videoCapturer = CameraUtils.Companion.createCapturer(context)
    }

    /**
     * Read and set by startVideoSource and stopVideoSource, so that repeated calls to either do
     * not call startCapture or stopCapture twice.
     */
    private var capturerStopped: Boolean = false
    private fun release() {
        LogUtils.debug("close audio source")
        audioSource?.dispose()
        audioSource = null

        videoCapturer?.let {
            // Errors from stopCapture are printed, and dispose still runs.
            try {
                LogUtils.debug("stop video capturer")
                it.stopCapture()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            capturerStopped = true
            LogUtils.debug("dispose video capturer")
            it.dispose()
        }
        videoCapturer = null
        captureTextureHelper?.dispose()
        captureTextureHelper = null

        LogUtils.debug("close video source")
        videoSource?.dispose()
        videoSource = null


        LogUtils.debug("close localVideoTrack")
        localVideoTrack?.dispose()
        audioTrack?.dispose()
        audioTrack = null
        localVideoTrack = null

        LogUtils.debug("close factory")
        // The factory is disposed after every source, track and capturer made with it.
        peerConnectionFactory.dispose()
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()
    }

    /**
     * Stores both the source and the track in fields so that release can dispose them, and returns
     * the track.
     */
    private fun createAudioTrack() = peerConnectionFactory.createAudioSource(mandatoryConstraints).apply {
        audioSource = this
        audioTrack = peerConnectionFactory.createAudioTrack(MediaConstants.audioTrackPrefix, this)
    }.let { audioTrack!! }

    fun startVideoSource() {
        if (videoCapturer == null) {
            return
        }
        // Only resumes after stopVideoSource, using the current size and fps.
        if (capturerStopped) {
            LogUtils.debug("start video source")
            videoCapturer!!.startCapture(videoWidth, videoHeight, videoFps)
            capturerStopped = false
        }
    }

    fun stopVideoSource() {
        if (videoCapturer == null) {
            return
        }
        // The flag is set even when stopCapture throws, so a later startVideoSource still tries to
        // start capture again.
        if (!capturerStopped) {
            LogUtils.debug("stop video source")
            try {
                videoCapturer!!.stopCapture()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            capturerStopped = true
        }
    }

    fun switchCamera() {
        val cameraVideoCapturer = videoCapturer
        // Only a CameraVideoCapturer can switch cameras; passing null means no completion callback
        // is given.
        if (cameraVideoCapturer is CameraVideoCapturer) {
            cameraVideoCapturer.switchCamera(null)
        } else {
            LogUtils.error("switch camera failed")
        }
    }


    fun close() {
        try {
            // Exceptions are printed and swallowed, and any release steps after the failing one do
            // not run.
            release()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 创建PeerConnection
     */
    fun createPeerConnection(
        key: String,
        iceServers: List<PeerConnection.IceServer>,
        events: PeerEventListener
    ): PeerConnectionSpl? {
        // The wrapper is built first so that its pcObserver can be handed to the factory;
        // peerConnection is filled in afterwards.
        val pcWrapper = PeerConnectionSpl(key, config, videoEnabled, events)
        LogUtils.debug("create peer connection...")
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            // TCP candidates are off, all media is bundled on one transport with RTCP muxed,
            // candidates keep being gathered, and certificates use ECDSA.
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = PeerConnection.KeyType.ECDSA
            // 使用Plan B SDP语义
            sdpSemantics = PeerConnection.SdpSemantics.PLAN_B
            // 关闭CPU过载检测
            enableCpuOveruseDetection = false
        }
        pcWrapper.peerConnection = peerConnectionFactory.createPeerConnection(
            rtcConfig,
            pcWrapper.pcObserver
        )
        // On failure the wrapper is dropped and null is returned.
        if (pcWrapper.peerConnection == null) {
            LogUtils.error("create peer connection error")
        } else {
            // Audio and video share one stream label, so they are grouped into one stream.
            val mediaStreamLabels = Collections.singletonList(MediaConstants.streamLabelPrefix)
            audioTrack?.let {
                pcWrapper.peerConnection?.addTrack(it,mediaStreamLabels)
            }

            // Absent when video is off or no capturer exists.
            localVideoTrack?.videoTrack?.let {
                pcWrapper.peerConnection?.addTrack(it,mediaStreamLabels)
            }

            if (videoEnabled) {
                pcWrapper.findVideoSender()
            }
            LogUtils.debug("peer connection created")
            return pcWrapper

        }
        return null

    }

    private fun startLocalVideo(capturer: VideoCapturer): VideoTrack {
        // Step order matters: the capturer is initialized with the source's observer before
        // startCapture, and frames arrive through the CaptureThread helper that shares
        // renderContext.
        videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast)
        val surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", renderContext)
        captureTextureHelper = surfaceTextureHelper
        capturer.initialize(
            surfaceTextureHelper,
            context,
            videoSource!!.capturerObserver
        )
        // Scales, crops or drops frames so that the output matches the configured size and fps
        // even if the capturer delivers something else.
        videoSource?.adaptOutputFormat(videoWidth, videoHeight, videoFps)
        capturer.startCapture(videoWidth, videoHeight, videoFps)
        localVideoTrack = HCVideoTrack(
            peerConnectionFactory.createVideoTrack(
                MediaConstants.videoTrackPrefix,
                videoSource
            )
        )
        // Runs during construction, so the callback sees the track before the constructor returns.
        localTrackCallback(localVideoTrack!!)
        return localVideoTrack!!.videoTrack
    }

    /**
     * Reached through the audio error listeners; it runs on the caller's thread.
     */
    internal fun reportError(error: String) {
        LogUtils.error(error)
        errorCallback(error)
    }

}
