/*
 * Runs an audio/video room client. It connects to a signalling service, then creates or joins a
 * room and sets up media connections through WRManager. A connect call checks that no connection
 * is active, starts SignalService, and opens the room wrapper. Once connected, autoRoomAction
 * registers member handlers and then creates or joins the room. A successful room action calls
 * prepare, which gives WRManager the capturer and a CallListener. A disconnect before the
 * connection is up goes to the caller's callback. A disconnect after that goes through
 * onSignalDisConnect, which applies any recorded internal error and releases WRManager.
 * FacentPackageListener wraps the app's listener, logs each event and posts it to the main thread.
 */
package com.welvodor.facent.hc

import android.content.Context
import com.welvodor.facent.CallListener
import com.welvodor.facent.Config
import com.welvodor.facent.FpsProvider
import com.welvodor.facent.HCVideoTrack
import com.welvodor.facent.RenderGradeTracker
import com.welvodor.facent.SsConnectListener
import com.welvodor.facent.WRManager
import com.welvodor.facent.hc.ErrorCodeKt.*
import com.welvodor.signalservice.SignalService
import com.welvodor.signalservice.model.User
import com.welvodor.utils.LogUtils
import com.welvodor.utils.ThreadUtils
import com.welvodor.websocket.model.Platform
import org.webrtc.VideoCapturer

/**
 * Keeps the capturer and any pending media error between the connect, room-action and disconnect
 * steps, so one instance serves one session at a time.
 */
class Facent : HCAudioVideoPlatformInterface {
    private var videoCapturer: VideoCapturer? = null
    private var enableLog = false
    private var logAppend = true

    /**
     * onCallError sets these two fields and onSignalDisConnect reads them once. It lets them
     * override the service's code and message, then resets both so the next disconnect reports its
     * own values.
     */
    internal var peerConnectionInternalCode = SUCCESS_CODE
    internal var peerConnectionInternalError: String? = null

    /**
     * This runs for every new instance. Facent's own output goes through LogThread and is gated by
     * enableLog, not LogUtils.
     */
    init {
        LogUtils.setEnabled(false)
    }

    override fun setPlatform(platform: Platform): Facent {
        SignalService.INSTANCE.setPlatform(platform)
        return this
    }

    override fun enableUserAudio(userId: String?, enable: Boolean) {
        log("enable[$enable] user [$userId] audio")
        WRManager.enableUserAudio(userId, enable)
    }

    override fun enableUserVideo(userId: String?, enable: Boolean) {
        log("enable[$enable] user [$userId] video")
        WRManager.enableUserVideo(userId, enable)
    }

    override fun closeVideo(close: Boolean) {
        log("closeVideo[$close] local video")
        WRManager.closeVideo(close)
    }

    override fun mute(muted: Boolean) {
        log("mute[$muted] local audio")
        WRManager.mute(muted)
    }

    /**
     * Passes the current capturer, which may be null, to WRManager. Each forwarding callback uses
     * a null-safe call, so events are dropped while no listener is set. Clearing videoCapturer
     * afterwards means later exitRoom or disconnect calls do not dispose it here, and a new
     * capturer must be set for each session.
     */
    private fun prepare(ctx: Context) {
        WRManager.prepare(ctx, videoCapturer, object : CallListener {
            override fun onCallStart(id: String) {
                log("start build media-connection with user [$id]")
            }

            override fun onCallOn(id: String) {
                mFacentListener?.onMemberCall(id)
            }

            override fun onCallEnd(id: String, message: String?) {
                mFacentListener?.onMemberBreak(id, message)
            }

            // Records ERROR_INTERNAL and leaves the room. The signal disconnect that follows then
            // reports this code and message instead of the service's own.
            override fun onCallError(error: String) {
                peerConnectionInternalCode = ERROR_INTERNAL
                peerConnectionInternalError = "internal error: $error"
                exitRoom(ctx, null)
            }

            // When no listener is set or the listener returns null, every member is kept.
            override fun onCallFilter(members: List<User>): List<User> {
                val result = mFacentListener?.onCallFilter(members) ?: members
                log("filter media-connection: $result")

                return result
            }

            override fun onCallRemoteStream(key: String, remoteVideoTrack: HCVideoTrack) {
                mFacentListener?.onReceiveRemoteVideoTrack(key, remoteVideoTrack)
            }

            override fun onCallLocalStream(localVideoTrack: HCVideoTrack) {
                mFacentListener?.onCreateLocalVideoTrack(localVideoTrack)
            }
        })

        videoCapturer = null
    }

    /**
     * For example, if onCallError("ice") ran before the service reported SUCCESS_CODE with "bye",
     * the caller gets ERROR_INTERNAL with "internal error: ice". The code and the message are
     * replaced independently of each other.
     */
    private fun onSignalDisConnect(ctx: Context, code: Int, message: String?) {
        videoCapturer?.dispose()
        videoCapturer = null

        var rCode = code
        var rMessage: String? = message
        if (peerConnectionInternalCode != SUCCESS_CODE) {
            rCode = peerConnectionInternalCode
        }
        if (peerConnectionInternalError != null) {
            rMessage = peerConnectionInternalError
        }

        // The reset happens before release, so an error raised during a later session does not mix
        // with this one.
        peerConnectionInternalCode = SUCCESS_CODE
        peerConnectionInternalError = null

        WRManager.release(ctx, rMessage)

        // The disconnect notice goes out 300 ms later on a background thread, after
        // WRManager.release has been called.
        ThreadUtils.runInBackgroundDelayed(FacentDisconnectTask(this, rCode, rMessage), 300)
    }

    /**
     * Requests the exit through ActionResultHandler, which accepts a null callback, then disposes
     * the capturer if one is still held.
     */
    override fun exitRoom(context: Context, callback: ActionCallback?) {
        log("start exit room")
        WRManager.exitRoom(context, ActionResultHandler(callback)::notifyResult)

        videoCapturer?.dispose()
        videoCapturer = null
    }

    override fun joinRoom(
        context: Context,
        userId: String,
        token: String,
        roomId: String,
        roomPwd: String,
        callback: ActionCallback
    ) {
        // Passes a null maxMember, which only affects room creation.
        connect(context, userId, token, roomId, roomPwd, null, callback)
    }

    override val roomId: String?
        get() = WRManager.roomWrapper.roomId

    override val roomPassword: String?
        get() = WRManager.roomWrapper.roomPwd

    override fun createRoom(context: Context, userId: String, token: String, callback: ActionCallback) {
        // With null maxMember, autoRoomAction creates a room for 6 members.
        connect(context, userId, token, null, null, null, callback)
    }

    private fun connect(
        ctx: Context,
        userId: String,
        token: String,
        roomId: String?,
        roomPwd: String?,
        maxMember: Int?,
        callback: ActionCallback
    ) {
        // LogThread is initialised only here, so enableLog must be called before connecting for
        // log output to be set up.
        if (enableLog) {
            LogThread.INSTANCE.init(ctx, logAppend)
        }
        log("config: [" + WRManager.config + "]")

        // Rejects a second connect while one is in progress or established, reporting
        // ERROR_ALREADY_CONNECTED without touching SignalService.
        if (WRManager.roomWrapper.isConnecting || WRManager.roomWrapper.isConnected) {
            val errMessage = "Signal service is connected, please disconnect it first and try again"
            errorLog(errMessage)
            callback.onError(ERROR_ALREADY_CONNECTED, errMessage)

            return
        }

        SignalService.INSTANCE.init(userId, token)
        // Cleared once connected, so a later disconnect goes to onSignalDisConnect instead of the callback
        var tmpCallback: ActionCallback? = callback

        WRManager.roomWrapper.connect(object : SsConnectListener {
            override fun onConnected() {
                tmpCallback = null

                autoRoomAction(ctx, roomId, roomPwd, maxMember, callback)
            }

            // Before onConnected, a failure goes to the caller's callback. A SUCCESS_CODE is
            // turned into an error there. For example, joinRoom with "r1"/"p1" becomes
            // ERROR_SIGNAL_WHEN_JOIN_ROOM, and a create becomes ERROR_SIGNAL_WHEN_CREATE_ROOM. Any
            // other code is passed on unchanged.
            override fun onDisconnected(code: Int, message: String?) {
                if (tmpCallback != null) {
                    var rCode = code
                    var errMessage: String? = message
                    if (rCode == SUCCESS_CODE) {
                        if (roomId != null && roomPwd != null) {
                            rCode = ERROR_SIGNAL_WHEN_JOIN_ROOM
                            errMessage = message
                        } else {
                            rCode = ERROR_SIGNAL_WHEN_CREATE_ROOM
                            errMessage = message
                        }
                    }

                    tmpCallback!!.onError(rCode, errMessage)
                    errorLog("$rCode, $code")
                } else {
                    onSignalDisConnect(ctx, code, message)
                }
            }
        })
    }

    /**
     * Adds new member handlers on each call. A null roomId or a null roomPwd selects room
     * creation, with maxMember defaulting to 6.
     */
    internal fun autoRoomAction(
        ctx: Context, roomId: String?, roomPwd: String?, maxMember: Int?, callback: ActionCallback
    ) {
        WRManager.roomWrapper.addUserListener(MemberJoinHandler(this)::notifyMemberJoin)
        WRManager.roomWrapper.addStreamListener(MemberLeaveHandler(this)::notifyMemberLeave)

        if (roomId == null || roomPwd == null) {
            val max = maxMember ?: 6
            log("start create room, max member: $max")
            doCreateRoom(ctx, max, callback)
        } else {
            log("start join room [$roomId, ******]")
            doJoinRoom(ctx, roomId, roomPwd, callback)
        }
    }

    private fun doJoinRoom(ctx: Context, roomId: String, roomPwd: String, callback: ActionCallback) {
        // The callback result is posted to the main thread whatever the status. On success,
        // prepare hands WRManager its CallListener before buildConnection starts the media
        // connections. On failure, the room is exited with no callback.
        WRManager.roomWrapper.joinRoom(roomId, roomPwd) { status, message ->
            ThreadUtils.runOnMainThread(ErrorHandlerTask(callback, status, message))

            if (status == SUCCESS_CODE) {
                log("join room successfully")
                prepare(ctx)
                WRManager.buildConnection()
            } else {
                errorLog("join room failed, error: $message")
                exitRoom(ctx, null)
            }
        }
    }

    private fun doCreateRoom(ctx: Context, maxMember: Int, callback: ActionCallback) {
        // Follows the same pattern as a join, but does not call WRManager.buildConnection after
        // prepare.
        WRManager.roomWrapper.createRoom(maxMember) { status, message ->
            ThreadUtils.runOnMainThread(ErrorCallbackTask(callback, status, message))

            if (status == SUCCESS_CODE) {
                log("create room successfully")
                prepare(ctx)
            } else {
                errorLog("create room failed, error: $message")
                exitRoom(ctx, null)
            }
        }
    }

    fun setVideoCapturer(videoCapturer: VideoCapturer) {
        this.videoCapturer = videoCapturer
    }

    fun blockVideo(userId: String?, block: Boolean) {
        // A blocked user has that media disabled, so block=true maps to enable=false.
        enableUserVideo(userId, !block)
    }

    fun blockAudio(userId: String?, block: Boolean) {
        enableUserAudio(userId, !block)
    }

    fun enableLog(): Facent {
        this.enableLog = true
        return this
    }

    /**
     * logAppend only takes effect when connect passes it to LogThread.init.
     */
    fun enableLog(logAppend: Boolean): Facent {
        this.logAppend = logAppend
        return enableLog()
    }

    private fun packageListener(listener: FacentListener): FacentListener {
        return FacentPackageListener(this, listener)
    }

    internal fun log(message: String) {
        if (!enableLog) {
            return
        }

        LogThread.INSTANCE.log(message)
    }

    internal fun errorLog(message: String) {
        if (!enableLog) {
            return
        }

        LogThread.INSTANCE.errorLog(message)
    }

    override fun init(config: Config): Facent {
        WRManager.init(config, true)

        return this
    }

    /**
     * After setListener this always holds the FacentPackageListener wrapper, not the app's
     * listener object.
     */
    @JvmField
    internal var mFacentListener: FacentListener? = null

    override fun setListener(listener: FacentListener) {
        mFacentListener = packageListener(listener)
    }

    /**
     * The maxMember given here replaces the default of 6 used by the other createRoom overload.
     */
    fun createRoom(context: Context, userId: String, token: String, maxMember: Int, callback: ActionCallback) {
        connect(context, userId, token, null, null, maxMember, callback)
    }

    fun getLocalRenderFrameRate(user: String): Float {
        return FpsProvider.Companion.getPeerRenderFps(user)
    }

    fun getPeerRenderFrameRate(user: String): Float {
        return FpsProvider.Companion.getPeerSendFps(user)
    }

    val localCaptureFrameRate: Float
        get() = FpsProvider.Companion.getLocalFps()


    /**
     * Forwards only local receive exceptions; peer send exceptions are ignored. A null listener
     * passes null to WRManager.monitorRender.
     */
    fun setLocalRenderListener(listener: OnLocalRenderListener?) {
        if (listener == null) {
            WRManager.monitorRender(null)
        } else {
            WRManager.monitorRender(object : RenderGradeTracker() {
                override fun onLocalRenderReceiveVideoException() {
                    listener.onRenderException()
                }

                override fun onPeerRenderSendVideoException() {
                }
            })
        }
    }

    /**
     * Forwards both local receive and peer send exceptions to the listener. A null listener passes
     * null to monitorRender.
     */
    fun setRenderListener(listener: OnRenderListener?) {
        if (listener == null) {
            WRManager.monitorRender(null)
        } else {
            WRManager.monitorRender(object : RenderGradeTracker() {
                override fun onLocalRenderReceiveVideoException() {
                    listener.onLocalRenderException()
                }

                override fun onPeerRenderSendVideoException() {
                    listener.onPeerRenderException()
                }
            })
        }
    }
}

/** Wraps the caller's listener with logging and main-thread delivery; the tasks call the wrapped [listener]. */
class FacentPackageListener(facent: Facent, @JvmField val listener: FacentListener) : FacentListener {
    /**
     * These are bound references to the Facent methods, so Facent's enableLog flag is checked on
     * every call.
     */
    private val log = facent::log
    private val errorLog = facent::errorLog

    /**
     * This is called synchronously on the caller's thread, because its return value is needed
     * right away.
     */
    override fun onCallFilter(members: List<User>): List<User>? {
        return listener.onCallFilter(members)
    }

    override fun onMemberLeave(id: String, isForced: Boolean, members: List<User>) {
        log("user [$id] leave room, positive: $isForced, remainder: $members")
        // The tasks get this wrapper and reach the app's listener through the listener field.
        ThreadUtils.runOnMainThread(MemberLeaveTask(this, id, isForced, members))
    }

    override fun onMemberJoin(id: String, members: List<User>) {
        log("user [$id] join room, remainder: $members")
        ThreadUtils.runOnMainThread(MemberJoinTask(this, id, members))
    }

    /**
     * A non-null message marks an abnormal close and is written to the error log.
     */
    override fun onMemberBreak(id: String, message: String?) {
        if (message != null) {
            errorLog("media-connection closed with user [$id], error: $message")
        } else {
            log("media-connection closed with user[$id] normally")
        }

        ThreadUtils.runOnMainThread(MemberBreakTask(this, id, message))
    }

    override fun onMemberCall(id: String) {
        log("built media-connection with user [$id]")
        ThreadUtils.runOnMainThread(MemberCallTask(this, id))
    }

    override fun onReceiveRemoteVideoTrack(id: String, remoteVideoTrack: HCVideoTrack) {
        log("receive remote video track from user [$id]")
        ThreadUtils.runOnMainThread(
            Runnable { listener.onReceiveRemoteVideoTrack(id, remoteVideoTrack) }
        )
    }

    override fun onCreateLocalVideoTrack(localVideoTrack: HCVideoTrack) {
        log("receive local video track")
        ThreadUtils.runOnMainThread(
            Runnable { listener.onCreateLocalVideoTrack(localVideoTrack) }
        )
    }

    /**
     * Only SUCCESS_CODE counts as a normal disconnect; every other code goes to the error log with
     * its message.
     */
    override fun onDisconnect(code: Int, message: String?) {
        if (code == SUCCESS_CODE) {
            log("signal disconnect normally")
        } else {
            errorLog("signal disconnect unexpected, error: $message")
        }

        ThreadUtils.runOnMainThread(ListenerDisconnectTask(this, code, message))
    }
}
