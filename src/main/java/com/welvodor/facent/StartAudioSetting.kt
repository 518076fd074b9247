/*
 * Saves the current audio mode and speakerphone state into CameraUtils for EndAudioSetting to
 * restore, then switches to communication mode with the speaker on unless a wired headset is
 * plugged in.
 */
package com.welvodor.facent

import android.content.Context
import android.media.AudioManager
import com.welvodor.utils.LogUtils

class StartAudioSetting(private val context: Context) : Runnable{
    override fun run() {
        LogUtils.debug("startAudioSetting")
        val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        CameraUtils.cameraState = audioManager.mode
        CameraUtils.frontCameraFlag = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        // 未插有线耳机时使用扬声器
        audioManager.isSpeakerphoneOn = !audioManager.isWiredHeadsetOn;
    }

}
