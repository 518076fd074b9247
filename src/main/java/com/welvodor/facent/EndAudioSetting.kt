/*
 * Restores the audio mode and speakerphone state that StartAudioSetting saved into CameraUtils,
 * then clears the saved values so that a second run does nothing.
 */
package com.welvodor.facent

import android.content.Context
import android.media.AudioManager
import com.welvodor.utils.LogUtils

class EndAudioSetting(private val context: Context) : Runnable{
    override fun run() {
        // A cameraState of -1 or a null frontCameraFlag means nothing is saved.
        if (CameraUtils.cameraState == -1 || CameraUtils.frontCameraFlag == null){
            return
        }

        LogUtils.debug("endAudioSetting")
        val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = CameraUtils.cameraState
        audioManager.isSpeakerphoneOn = CameraUtils.frontCameraFlag!!
        CameraUtils.cameraState = -1
        CameraUtils.frontCameraFlag = null

    }

}
