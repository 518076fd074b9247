/*
 * Pairs an audio file path with a flag saying whether arrival at a floor should be spoken; they
 * start as null and false.
 */
package com.welvodor.iot.model;

public class KDSAudio {
    private String audioPath;
    private boolean isSpeakArriveFloor;

    public String getAudioPath() {
        return audioPath;
    }

    public boolean isSpeakArriveFloor() {
        return isSpeakArriveFloor;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setSpeakArriveFloor(boolean speakArriveFloor) {
        isSpeakArriveFloor = speakArriveFloor;
    }
}
