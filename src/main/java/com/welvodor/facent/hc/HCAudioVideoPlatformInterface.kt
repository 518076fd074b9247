/*
 * Sets out the contract that Facent implements: configuration and listener setup, per-user and
 * local media switches, room creation, joining and exit, and the current room's id and password.
 * init and setPlatform return the instance so calls can be chained.
 */
package com.welvodor.facent.hc

import android.content.Context
import com.welvodor.facent.Config
import com.welvodor.websocket.model.Platform

interface HCAudioVideoPlatformInterface {

    fun init(config: Config): HCAudioVideoPlatformInterface

    fun setPlatform(platform: Platform): HCAudioVideoPlatformInterface

    fun setListener(listener: FacentListener)

    fun enableUserAudio(userId: String?, enable: Boolean)

    fun enableUserVideo(userId: String?, enable: Boolean)

    fun closeVideo(close: Boolean)

    fun mute(muted: Boolean)

    /**
     * @param context [Context]
     * @param callback the callback of exit room
     */
    fun exitRoom(context: Context, callback: ActionCallback? = null)

    fun joinRoom(
        context: Context,
        userId: String,
        token: String,
        roomId: String,
        roomPwd: String,
        callback: ActionCallback
    )

    /**
     * Creating a room takes no room id or password.
     */
    fun createRoom(context: Context, userId: String, token: String, callback: ActionCallback)

    val roomId: String?

    val roomPassword: String?
}
