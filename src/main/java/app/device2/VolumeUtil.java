/*
 * Sets the voice-call stream volume from a 0-100 setting by mapping it to tenths of the stream's
 * maximum.
 */
package app.device2;

import android.content.Context;
import android.media.AudioManager;

import app.settings.PrefsStore;

public class VolumeUtil {
    /**
     * 修改通话音量，范围0~100
     */
    public static void setVolume(Context ctx, int volume) {
        PrefsStore.getInstance().put(ctx, "", volume);
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        float volumeRatio = getVolumeRatio(volume);
        // The cast truncates: with a maximum of 7 and volume 45, a ratio of 0.5 gives 3.5, so 3 is
        // set.
        int value = (int) (maxVolume * volumeRatio);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, 0);
    }

    /**
     * @param volume 音量调节范围0~100
     */
    public static float getVolumeRatio(int volume) {
        // Rounds up to the next multiple of ten. 1-10 give 0.1, 45 gives 0.5, and anything above
        // 90 gives 1; zero and negative values give 0.
        float ratio = 0;
        if (volume <= 0) {
            ratio = 0;
        } else if (volume <= 10) {
            ratio = 0.1f;
        } else if (volume <= 20) {
            ratio = 0.2f;
        } else if (volume <= 30) {
            ratio = 0.3f;
        } else if (volume <= 40) {
            ratio = 0.4f;
        } else if (volume <= 50) {
            ratio = 0.5f;
        } else if (volume <= 60) {
            ratio = 0.6f;
        } else if (volume <= 70) {
            ratio = 0.7f;
        } else if (volume <= 80) {
            ratio = 0.8f;
        } else if (volume <= 90) {
            ratio = 0.9f;
        } else {
            ratio = 1f;
        }
        return ratio;
    }


}
