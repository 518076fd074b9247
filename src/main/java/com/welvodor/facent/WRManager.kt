/*
 * Coordinates a WebRTC call session as a process-wide singleton: `init` connects to the signaling
 * server, `prepare` builds the `RtcEngine`, the single worker thread and the frame-adaptation
 * timer, and `release` tears them down again. Because `init` returns once `prepared` is set, it
 * has to run before `prepare`, and `buildConnection` does nothing until `prepare` has run.
 * Incoming offers, answers and candidates are turned into tasks on one executor thread, so they
 * are processed in arrival order. Shared state is the `connectionList` (changed under the object
 * lock) and the current and standard frame states (changed under `adaptLock`).
 */
package com.welvodor.facent

import android.content.Context
import com.welvodor.signalservice.model.User
import com.welvodor.utils.LogUtils
import rtc.egl.EglBaseFactory
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.VideoCapturer

object WRManager {
    /**
     * Gate checked by `init` (which refuses once set), `buildConnection`, connection creation and
     * `release`; set by `prepare` and cleared by `release` or the `isPrepared` setter.
     */
    private var prepared = false
    /**
     * Created in `prepare` and nulled in `closeFactory`; the media calls use safe calls, so before
     * `prepare` they do nothing.
     */
    internal var splFactory: RtcEngine? = null
    /**
     * Replaced by `init(config, reset)`; the other `init` overload adds to this object's ICE list
     * and URL first and then passes the same object back in.
     */
    var config = Config.defaultConfig()
        private set
    internal var callListener: CallListener? = null

    // 本地摄像头开启状态
    private var localVideoOpened = false

    // 利用单线程执行耗时业务
    internal var executorService: ExecutorService? = null

    // EGL上下文
    private var renderEglBase: EglBase? = null

    // 定时器
    private var timer: Timer? = null

    // 初始帧率
    internal var standardFrameState: FrameState? = null

    // 当前发送帧
    internal var curFrameState: FrameState? = null

    // 自适应策略
    internal val adaptStrategy: TouchListener = StableAdaptStrategy()

    // 信令房间封装
    private var signalRoomWrapper = RoomManager(createRoomWrapper())
    internal val connectionList: MutableList<PeerConnectionSpl> = ArrayList()

    // EGL渲染上下文
    val renderContext: EglBase.Context
        get() {
            // Double-checked lazy creation: the second check inside the lock stops two threads
            // that both saw null from each creating an `EglBase`.
            if (renderEglBase == null) {
                synchronized(getEglBaseLock) {
                    if (renderEglBase == null) {
                        renderEglBase = EglBaseFactory.create()
                    }
                }
            }
            // After `closeFactory` nulls `renderEglBase`, the next read here creates a fresh
            // context.
            return renderEglBase!!.eglBaseContext
        }

    /**
     * Cleared in `hangUpAll` together with the connection list.
     */
    internal var cacheIceCandidates: MutableList<IceCandidateKey> = ArrayList()

    val getEglBaseLock = Any()

    /**
     * Serializes frame-state changes and output-format changes between `closeVideo` and
     * `removePeerConnectionSpl`.
     */
    val adaptLock = Any()

    /** 绘制延迟异常通知回调 */
    internal var renderMonitor: RenderMonitor? = null

    private fun createRoomWrapper() = SignalMessageDispatcher()

    /**
     * 初始化SDK信令服务器连接ICE服务器等参数
     * @param url 信令服务器URL
     * @param iceServers Ice服务器列表
     * @param from 用户id
     * @param sid 服务器连接uuid
     * @param reset 是否强制创建Socket连接
     */
    fun init(url: String, iceServers: List<PeerConnection.IceServer>, from: String, sid: String, reset: Boolean) {
        // Ignored after `prepare`, so the signaling URL and ICE servers must be set before
        // `prepare` hands `config` to `RtcEngine`.
        if (prepared) {
            return
        }
        // 自定义iceServer地址
        config.iceServers.addAll(iceServers)
        config.signalUrl = url
        // Connects to the server using the URL just assigned, and only after that sends the
        // session state for `from` and `sid`.
        init(config, reset)

        // 更新信令服务器连接参数
        signalRoomWrapper.memberStore.sendSessionState(from, sid)
    }

    /**
     * 初始化SDK信令服务器连接
     * @param config SDK参数配置
     * @param reset 是否强制创建Socket连接
     */
    fun init(config: Config, reset: Boolean) {
        if (prepared) {
            return
        }
        // Connects with the parameter's URL before that config becomes the current one.
        signalRoomWrapper.memberStore.connectServer(config.signalUrl, reset)
        this@WRManager.config = config
    }

    /**
     * 创建连接对象
     */
    fun buildConnection() {
        if (!prepared) {
            return
        }
        // The member list is delivered to `QueryMembersHandler.handleMembers`.
        signalRoomWrapper.fetchRoomUsers(QueryMembersHandler.INSTANCE::handleMembers)
    }

    /**
     * 退出房间释放资源
     * @param context 用户上下文
     * @param listener 用户退出房间回调
     */
    fun exitRoom(context: Context, listener: ((Boolean, String) -> Unit)? = null) {
        // Leaves the signaling room, resets the wrapper, then `release` queues the local cleanup
        // on the worker thread.
        signalRoomWrapper.exitRoom(listener)
        signalRoomWrapper.reset()
        release(context)
    }

    /**
     * 初始化，准备资源
     * @param context 用户上下文
     * @param listener 音视频呼叫事件回调
     */
    fun prepare(context: Context,listener: CallListener?) {
        prepare(context, null, listener)
    }

    /**
     * 初始化，准备资源
     * @param context 用户上下文
     * @param videoCapturer 视频数据源
     * @param listener 音视频呼叫事件回调
     */
    fun prepare(context: Context,videoCapturer: VideoCapturer?,listener:CallListener?) {
        LogUtils.debug("prepare facent")
        // A second `prepare` reports the error to the new listener and leaves the existing engine,
        // listener and timer untouched.
        if (prepared) {
            LogUtils.error("duplicate prepared")
            listener?.onCallError("duplicate prepared")
            return
        }
        prepared = true
        callListener = listener
        // 注册信令服务器事件回调
        resetRoomWrapper()
        // 创建spl工厂类
        splFactory = RtcEngine(
            context,
            renderContext,
            config,
            videoCapturer,
            CallErrorHandler.INSTANCE::reportError,
            LocalStreamNotifier.INSTANCE::notifyLocalStream)

        // 根据配置开关摄像头
        closeVideo(!config.videoEnabled)

        // 根据配置开关麦克风
        mute(!config.audioEnabled)

        // 开启异步处理任务
        executorService = Executors.newSingleThreadExecutor()

        // 打开摄像头
        CameraUtils.Companion.resetCamera(context)

        // 推流参数动态调节
        if (config.autoAdjustment && config.videoEnabled) {
            // Example: a 1280x720 config at 15 fps gives two separate `FrameState(1280, 720, 15f)`
            // objects. The standard one stays fixed as the baseline, while the current one is
            // changed by adaptation and copied back from the standard one when the last connection
            // is removed.
            standardFrameState =
                FrameState(
                    config.videoWidth,
                    config.videoHeight,
                    config.videoFps.toFloat()
                )
            curFrameState = FrameState(
                config.videoWidth,
                config.videoHeight,
                config.videoFps.toFloat()
            )
            adaptStrategy.reset()
            renderMonitor?.reset()
            // Runs after `prepared` is set, which `startTimer` requires.
            startTimer()
        }
    }

    /**
     * 注册信令房间监听
     */
    private fun resetRoomWrapper() {
        // Registers only `RemovePeerHandler.onUserLeft`.
        signalRoomWrapper.addStreamListener(RemovePeerHandler.INSTANCE::onUserLeft)
    }

    /**
     * 关闭视频数据
     */
    fun closeVideo(state:Boolean) {
        // `state` true means video is closed, so every flag passed on here is the inverse of it.
        localVideoOpened = !state
        val localVideoTrack = splFactory?.localVideoTrack
        localVideoTrack?.setEnabled(!state)

        // Holding `adaptLock` keeps the frame-state read and the format change from interleaving
        // with the frame-state reset in `removePeerConnectionSpl`.
        synchronized(adaptLock) {
            if (!state) {
                // Falls back to config values when there is no adaptive state. That happens when
                // `autoAdjustment` is off, and also when `prepare` calls this before
                // `curFrameState` is created.
                val width = curFrameState?.width ?: config.videoWidth
                val height = curFrameState?.height ?: config.videoHeight
                val fps = curFrameState?.fps?.toInt() ?: config.videoFps
                adaptOutputFormat(width, height, fps)
            } else {
                // A closed camera keeps capturing but at the reduced `closedVideo` format; the
                // source is not stopped.
                adaptOutputFormat(
                    MediaConstants.closedVideoWidth,
                    MediaConstants.closedVideoHeight,
                    MediaConstants.closedVideoFps
                )
            }
        }
    }

    /**
     * 开关指定用户的音频
     * @param id 用户ID
     * @param enabled 是否开启
     */
    fun enableUserAudio(id: String?,enabled: Boolean) {
        // 未指定用户时默认操作第一个连接
        if (id == null && connectionList.isEmpty()) {
            // With no id and no connections there is no target, so nothing is sent.
            return
        }
        // A given id is used as is, even if no connection exists for it.
        val peerKey = id ?: connectionList[0].peerConnectionKey

        // 发送信令:设置音频开关
        signalRoomWrapper.memberStore.setMediaEnabled(
            peerKey,
            MediaConstants.audioKind,
            enabled
        )
    }

    /**
     * 开关指定用户的视频画面
     * @param id 用户ID
     * @param enabled 是否开启
     */
    fun enableUserVideo(id: String?,enabled: Boolean) {
        var spl: PeerConnectionSpl? = null

        // 未指定用户或找不到连接时默认操作第一个连接
        if (id == null || getConnection(id) == null ) {
            // Unlike `enableUserAudio`, an unknown id falls back to the first connection instead
            // of being sent as given.
            spl = if (connectionList.size > 0) connectionList[0] else null
        } else {
            spl = getConnection(id)
        }

        // 设置拉流画面开关
        if (spl != null) {
            // Disables the remote track locally, tells the peer over signaling, then records the
            // paused state on the connection.
            spl.remoteVideoTrack?.setEnabled(enabled)

            // 通知对端
            signalRoomWrapper.memberStore.setMediaEnabled(spl.peerConnectionKey, MediaConstants.videoKind, enabled)

            // 记录远端画面暂停状态
            spl.remoteVideoPaused = !enabled
        }
    }

    /**
     * 设置麦克风的开启和关闭
     * @param mute 是否静音
     */
    fun mute(mute:Boolean) {
        // 静音音频报文
        val audioTrack = splFactory?.audioTrack
        // A no-op before `prepare`; `prepare` calls this only after creating `RtcEngine`, so the
        // configured audio state takes effect.
        audioTrack?.setEnabled(!mute)
    }

    val roomWrapper: RoomManager
        get() { return signalRoomWrapper }

    internal var isLocalVideoOpened: Boolean
        get() {
            return localVideoOpened
        }
        set(localVideoOpened) { 
            this.localVideoOpened = localVideoOpened
        }

    var isPrepared: Boolean
        get() {
            return prepared
        }
        set(isPrepared) {
            prepared = isPrepared
        }

    internal fun monitorRender(monitor: RenderMonitor?) {
        renderMonitor = monitor
    }

    /**
     * 调整视频源输出格式
     * @param width 宽度
     * @param height 高度
     * @param fps 帧率
     */
    internal fun adaptOutputFormat(width:Int,height:Int,fps:Int) {
        // A no-op when `splFactory` is null.
        val videoSource = splFactory?.videoSource
        videoSource?.adaptOutputFormat(width, height, fps)
    }

    // 启动周期为5s的定时任务
    private fun startTimer(): Boolean {
        // Refuses when not prepared or when a timer already exists, so `prepare` cannot schedule
        // two adaptation tasks.
        if (!prepared) {
            LogUtils.error("start timer failed: WRManager is not prepared")
            return false
        }
        if (timer != null) {
            LogUtils.error("start timer failed: timer is not null")
            return false
        }
        val task = FrameAdaptTask()
        val t = Timer()
        // `FrameAdaptTask` first runs 5000 ms after scheduling and then every 5000 ms.
        t.schedule(task, 5000, 5000)
        timer = t
        return true
    }

    /**
     * 停止定时器
     */
    private fun stopTimer() {
        if (timer != null) {
            // `Timer.cancel` discards the scheduled task; nulling the field lets `startTimer`
            // schedule again.
            timer!!.cancel()
            timer = null
        }
    }

    // 创建连接
    private fun createConnection(key: String, isOfferOrAnswer: Boolean): Boolean {
        // An existing key returns true, so callers treat a duplicate as success and its
        // `audioMuted` value is not overwritten.
        if (!prepared) {
            return false
        }
        if (getConnection(key) != null) {
            LogUtils.debug("already has the connection: $key")
            return true
        }
        // The `!!` relies on `prepared` being set only after `prepare` has created `splFactory`.
        val spl = splFactory!!.createPeerConnection(
            key,
            config.iceServers,
            PeerConnectionObserver()
        ) ?: run {
            LogUtils.error("create peer connection spl failed")
            return false
        }
        // Set to true for connections this side offers and false for ones it answers;
        // `handleCallEnd` reads it to decide whether to reconnect.
        spl.audioMuted = isOfferOrAnswer
        addConnection(spl)
        return true
    }

    // 为房间内用户创建连接并发起offer
    internal fun doCreateConnections(users: List<User>) {
        if (!prepared) {
            return
        }
        for (user in users) {
            createConnection(user.userId, true)
        }
        // Offers go to every connection in the snapshot, including any that existed before this
        // call.
        for (spl in synchronized(this) { connectionList.toList() }) {
            callListener?.onCallStart(spl.peerConnectionKey)
            spl.createOffer()
        }
    }
	
    // 发送offer的sdp
    internal fun sendOffer(key: String, sdp: SessionDescription) {
        signalRoomWrapper.memberStore.sendOffer(key, sdp.description)
    }
    
    // 处理offer
    internal fun offerMessage(key: String, description: String) {
        if (splFactory == null) {
            LogUtils.error("spl factory is null")
            return
        }
        // Incoming offers create an answering connection, so `audioMuted` is false.
        if (!createConnection(key, false)) {
            LogUtils.error("create connection failed, from : $key")
            return
        }
        callListener?.onCallStart(key)
        // Non-null because `createConnection` has just returned true for this key.
        val spl = getConnection(key)!!
        // The SDP is applied on the worker thread; if `executorService` is null, the offer is
        // dropped.
        executorService?.execute(SendOfferTask(spl,description))
    }
    
	// 发送answer的sdp
    internal fun sendAnswer(key: String, sdp: SessionDescription) {
        signalRoomWrapper.memberStore.sendAnswer(key, sdp.description)
    }

    // 处理answer的sdp
    internal fun answerMessage(key: String, description: String) {
        if (splFactory == null) {
            LogUtils.error("spl factory is null")
            return
        }
        val spl = getConnection(key)
        // Answers for unknown keys are logged and dropped.
        if (spl == null) {
            LogUtils.error("get connection failed, from : $key")
            return
        }

        executorService?.execute(SessionAnswerTask(spl,description))
    }

    // 发送iceCandidate
    internal fun sendCandidate(key: String, candidate: IceCandidate) {
        // Local candidates are signaled only while a connection for the key exists.
        if (getConnection(key) != null) {
            signalRoomWrapper.memberStore.sendCandidates(
                listOf(key),
                candidate.sdpMLineIndex,
                candidate.sdpMid,
                candidate.sdp
            )
        }
    }

    // 添加iceCandidate
    internal fun candidateMessage(key: String, candidate: IceCandidate) {
        LogUtils.debug("get candidate message")
        // Runs on the same single thread as the offer and answer tasks, so a candidate is handled
        // after any description that arrived before it.
        executorService?.execute(AddCandidateTask(key, candidate))
    }

    // 排空缓存的iceCandidate
     internal fun drainCacheIceCandidates(key: String) {
         LogUtils.debug("drainCacheIceCandidates")
         executorService?.execute(FlushCandidatesTask(key))
     }

    // 删除iceCandidate
    internal fun candidateRemoveMessage(key: String, candidate: IceCandidate) {
        executorService?.execute(RemoveCandidateTask(key, candidate))
    }
    
    /**
     * 通话结束事件回调
     * @param key 用户ID
     * @param code 清理code
     * @param reason 原因
     */
    internal fun handleCallEnd(key: String, code: Int, reason: String?) {
        if (!prepared) {
            return
        }
        // Read before removal, because removing the connection loses this flag.
        val muted = getConnection(key)?.audioMuted ?: false
        // 释放占用资源并通知UI销毁当前用户
        if (removePeerConnectionSpl(key, reason)) {
            // 满足条件时重建连接并重新发起offer
            val iceLost = code == MediaConstants.errorIceInactive || code == MediaConstants.errorIceFailed
            // Example: an offering connection (`audioMuted` true) that ends with `errorIceFailed`
            // is removed, rebuilt as an offerer and sends a new offer. An answering connection is
            // only removed and waits for the peer's next offer.
            if (iceLost && muted) {
                if (createConnection(key, true)) {
                    getConnection(key)?.createOffer()
                }
            }
        }
    }

    // 挂断指定用户
    internal fun hangUpCall(key: String) {
        if (isPrepared) {
            removePeerConnectionSpl(key)
        }
    }

    // 挂断所有通话
    fun hungUp() {
        // Queues `HangUpTask` on the worker thread; a no-op if the executor is null.
        executorService?.execute(HangUpTask)
    }
    
    // 释放spl工厂等资源
    @Synchronized
    private fun closeFactory(context: Context) {
        LogUtils.debug("close spl factory")
        // The engine is closed before the EGL context it was built with is released.
        splFactory?.close()
        renderEglBase?.release()
        renderEglBase = null
        splFactory = null
        callListener = null
        try {
            executorService?.shutdown()
            // `shutdownNow` drops tasks that are still queued and interrupts the one running, if
            // any; the field is nulled whether or not this throws.
            executorService?.shutdownNow()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            executorService = null
        }
        stopTimer()
        standardFrameState = null
        curFrameState = null
        CameraUtils.Companion.stopCamera(context)
    }
    
    // 挂断所有连接并释放工厂
    internal fun releaseInternal(context: Context, why: String? = null) {
        // Connections are closed and listeners notified before the factory and `callListener` are
        // cleared.
        hangUpAll(why)
        closeFactory(context)
    }
    
    // 移除所有连接
    internal fun hangUpAll(reason: String? = null) {
        LogUtils.debug("hung up call")
        if (connectionList.isEmpty()) {
            return
        }
        // Keys are copied first because `removePeerConnectionSpl` removes entries from
        // `connectionList`.
        for (key in connectionList.map { it.peerConnectionKey }) {
            removePeerConnectionSpl(key, reason)
        }
        cacheIceCandidates.clear()
        connectionList.clear()
    }

    // 释放资源
    fun release(context: Context, reason: String? = null) {
        LogUtils.debug("release facent")
        if (!prepared) {
            LogUtils.error("release failed, status is not prepared")
            return
        }
        // Rechecked under the lock so that, of two concurrent calls, only one clears the flag and
        // queues `ReleaseRoomTask`.
        synchronized(this) {
            if (!prepared) {
                LogUtils.error("release failed, status is not prepared")
                return
            }
            prepared = false
        }
        // `prepared` is already false, so `createConnection`, `handleCallEnd` and the timer start
        // refuse new work while the cleanup is still queued.
        executorService?.execute(ReleaseRoomTask(context,reason))
    }

    // 启动视频源重开采集源
    fun startVideoSource() {
        splFactory?.startVideoSource()
    }

    // 停止视频源
    fun stopVideoSource() {
        splFactory?.stopVideoSource()
    }

    // 切换摄像头
    fun swtichCamera() {
        // Queues `SplFactoryReleaseTask.INSTANCE` on the worker thread; a no-op if the executor is
        // null.
        executorService?.execute(SplFactoryReleaseTask.INSTANCE)
    }

    // 释放连接资源
    @Synchronized
    internal fun removePeerConnectionSpl(key: String, why: String? = null): Boolean {
        var isRemove = false
        val conn = getConnection(key)
        conn?.let {
            LogUtils.debug("remove connection: ${it.peerConnectionKey}")
            connectionList.remove(it)
            // Passes true when no reason is given.
            it.close(why==null)
            // 无连接时恢复初始帧状态
            if (connectionList.isEmpty()){
                // Example: after adaptation has lowered the current state to 640x360 at 10 fps,
                // removing the last connection copies 1280x720 at 15 fps back from the standard
                // state and resets the strategy, under `adaptLock`.
                if (standardFrameState!=null){
                    curFrameState?.let { cur ->
                        synchronized(adaptLock) {
                            cur.copyFrom(standardFrameState!!)
                            adaptStrategy.reset()
                        }
                    }
                }
            }
            // Fires for every removal, including the ones made by `hangUpAll` and the removal that
            // comes before a reconnect in `handleCallEnd`.
            callListener?.onCallEnd(key,why)
            isRemove=true
        }
        return isRemove
    }

    // 添加PeerConnection到连接池
    @Synchronized
    private fun addConnection(spl: PeerConnectionSpl){
        connectionList.add(spl)
    }

    // 获取指定key的PerrConnection
    internal fun getConnection(key: String): PeerConnectionSpl? {
        // Linear scan without taking the object lock; returns the first connection with a matching
        // key.
        for (spl in connectionList) {
            if (key == spl.peerConnectionKey) {
                return spl
            }
        }
        return null
    }

    /**
     * Pairs a candidate with the connection key it belongs to.
     */
    data class IceCandidateKey(var key: String, var iceCandidate: IceCandidate)
}
