/*
 * Holds a terminal's media and display settings as a fastjson-bound object. These cover volumes
 * and brightness with timed entries, standby start and end times, two video file descriptors with
 * name, path, md5 text and size, rescue contacts, floor display, call and fault-report types, and
 * eleven int fields prefixed is that pair by name with those settings. Every getter and setter
 * carries @JSONField with the exact JSON key. equals and hashCode look only at version, so two
 * models with the same version count as equal whatever their other fields hold.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The initial values below (version, callType, faultReportType) are what a newly constructed
 * instance reports until its setters run.
 */
public class TerminalConfigModel {

    /**
     * Starts as the empty string rather than null, so a new instance already has a non-null
     * equality key; two fresh models therefore compare equal.
     */
    private String version = "";
    /**
     * Volume and brightness levels are plain ints with no range check; whatever number is set is
     * stored and serialized.
     */
    private int mediaVolume;
    /**
     * The TimeValueModel entries pair a value with start and end strings. The field has no
     * initializer, so it stays null until set, and readers must check for null before iterating.
     */
    private List<TimeValueModel> mediaVolumeTimes;
    private int callVolume;
    private int brightness;
    private List<TimeValueModel> brightnessTimes;
    private int pacifyVideoVolume;
    /**
     * Standby start and end are unparsed strings, and no order between them is enforced.
     */
    private String automaticStandbyStartTime;
    private String automaticStandbyEndTime;
    private String pacifyVideoFileName;
    private String pacifyVideoFilePath;
    /**
     * The md5 text is stored as received; this class computes no digest and compares it with no
     * file.
     */
    private String pacifyVideoFileMd5;
    private String defaultVideoFileName;
    private String defaultVideoFilePath;
    private String defaultVideoFileMd5;
    /**
     * Null until set.
     */
    private List<RescueModel> rescues;
    /**
     * The sizes are ints, so the largest size they can hold is 2147483647.
     */
    private int pacifyVideoFileSize;
    private int defaultVideoFileSize;
    /**
     * An int rather than a boolean; the class gives its values no meaning.
     */
    private int showFloor;
    /**
     * Starts at 1, unlike the other ints, which start at 0, so a model whose callType is never set
     * reports 1; faultReportType behaves the same way.
     */
    private int callType = 1;
    private int faultReportType = 1;


    /**
     * These eleven ints are stored and serialized independently of the settings they are named
     * after. Nothing here ties their values to those settings or restricts what values they take.
     */
    private int isAutomaticStandby;
    private int isBrightness;
    private int isCallType;
    private int isCallVolume;
    private int isDefaultVideo;
    private int isMediaVolume;
    private int isPacifyVideo;
    private int isPacifyVideoVolume;
    private int isRescuePhone;
    private int isShowFloor;
    private int isFaultReport;

    /**
     * Two models are equal only when they have the same runtime class and this model's version is
     * non-null and equals the other's. For example, two models with version 'v2' and different
     * volumes are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        // A null obj returns false before getClass is reached.
        if (obj == null) {
            return false;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals a base instance, even with the same version.
        if (getClass() == obj.getClass()) {
            TerminalConfigModel model = (TerminalConfigModel) obj;
            // A null version on this side returns false whatever obj holds.
            if (this.getVersion() != null && this.getVersion().equals(model.getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Agrees with equals by hashing only version, so equal models share a hash; a null version
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return version == null ? 0 : version.hashCode();
    }

    /**
     * The annotation on a getter sets the key used when writing and the one on a setter sets the
     * key used when reading, so keep both names in a pair identical or the key written will differ
     * from the key read.
     */
    @JSONField(name = "automaticStandbyEndTime")
    public String getAutomaticStandbyEndTime() {
        return automaticStandbyEndTime;
    }

    @JSONField(name = "automaticStandbyStartTime")
    public String getAutomaticStandbyStartTime() {
        return automaticStandbyStartTime;
    }

    @JSONField(name = "brightness")
    public int getBrightness() {
        return brightness;
    }

    /**
     * Returns the stored list itself, as the other list getters do, so changes made through it
     * alter this model.
     */
    @JSONField(name = "brightnessTimes")
    public List<TimeValueModel> getBrightnessTimes() {
        return brightnessTimes;
    }

    @JSONField(name = "callType")
    public int getCallType() {
        return callType;
    }

    @JSONField(name = "callVolume")
    public int getCallVolume() {
        return callVolume;
    }

    @JSONField(name = "defaultVideoFileMd5")
    public String getDefaultVideoFileMd5() {
        return defaultVideoFileMd5;
    }

    @JSONField(name = "defaultVideoFileName")
    public String getDefaultVideoFileName() {
        return defaultVideoFileName;
    }

    @JSONField(name = "defaultVideoFilePath")
    public String getDefaultVideoFilePath() {
        return defaultVideoFilePath;
    }

    @JSONField(name = "defaultVideoFileSize")
    public int getDefaultVideoFileSize() {
        return defaultVideoFileSize;
    }

    @JSONField(name = "faultReportType")
    public int getFaultReportType() {
        return faultReportType;
    }

    @JSONField(name = "isAutomaticStandby")
    public int getIsAutomaticStandby() {
        return isAutomaticStandby;
    }

    @JSONField(name = "isBrightness")
    public int getIsBrightness() {
        return isBrightness;
    }

    @JSONField(name = "isCallType")
    public int getIsCallType() {
        return isCallType;
    }

    @JSONField(name = "isCallVolume")
    public int getIsCallVolume() {
        return isCallVolume;
    }

    @JSONField(name = "isDefaultVideo")
    public int getIsDefaultVideo() {
        return isDefaultVideo;
    }

    @JSONField(name = "isFaultReport")
    public int getIsFaultReport() {
        return isFaultReport;
    }

    @JSONField(name = "isMediaVolume")
    public int getIsMediaVolume() {
        return isMediaVolume;
    }

    @JSONField(name = "isPacifyVideo")
    public int getIsPacifyVideo() {
        return isPacifyVideo;
    }

    @JSONField(name = "isPacifyVideoVolume")
    public int getIsPacifyVideoVolume() {
        return isPacifyVideoVolume;
    }

    @JSONField(name = "isRescuePhone")
    public int getIsRescuePhone() {
        return isRescuePhone;
    }

    @JSONField(name = "isShowFloor")
    public int getIsShowFloor() {
        return isShowFloor;
    }

    @JSONField(name = "mediaVolume")
    public int getMediaVolume() {
        return mediaVolume;
    }

    @JSONField(name = "mediaVolumeTimes")
    public List<TimeValueModel> getMediaVolumeTimes() {
        return mediaVolumeTimes;
    }

    @JSONField(name = "pacifyVideoFileMd5")
    public String getPacifyVideoFileMd5() {
        return pacifyVideoFileMd5;
    }

    @JSONField(name = "pacifyVideoFileName")
    public String getPacifyVideoFileName() {
        return pacifyVideoFileName;
    }

    @JSONField(name = "pacifyVideoFilePath")
    public String getPacifyVideoFilePath() {
        return pacifyVideoFilePath;
    }

    @JSONField(name = "pacifyVideoFileSize")
    public int getPacifyVideoFileSize() {
        return pacifyVideoFileSize;
    }

    @JSONField(name = "pacifyVideoVolume")
    public int getPacifyVideoVolume() {
        return pacifyVideoVolume;
    }

    @JSONField(name = "rescues")
    public List<RescueModel> getRescues() {
        return rescues;
    }

    @JSONField(name = "showFloor")
    public int getShowFloor() {
        return showFloor;
    }

    @JSONField(name = "version")
    public String getVersion() {
        return version;
    }

    /**
     * The setters only assign; they neither validate nor copy their arguments, so a list passed in
     * stays shared with the caller.
     */
    @JSONField(name = "automaticStandbyEndTime")
    public void setAutomaticStandbyEndTime(String automaticStandbyEndTime) {
        this.automaticStandbyEndTime = automaticStandbyEndTime;
    }

    @JSONField(name = "automaticStandbyStartTime")
    public void setAutomaticStandbyStartTime(String automaticStandbyStartTime) {
        this.automaticStandbyStartTime = automaticStandbyStartTime;
    }

    @JSONField(name = "brightness")
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @JSONField(name = "brightnessTimes")
    public void setBrightnessTimes(List<TimeValueModel> brightnessTimes) {
        this.brightnessTimes = brightnessTimes;
    }

    @JSONField(name = "callType")
    public void setCallType(int callType) {
        this.callType = callType;
    }

    @JSONField(name = "callVolume")
    public void setCallVolume(int callVolume) {
        this.callVolume = callVolume;
    }

    @JSONField(name = "defaultVideoFileMd5")
    public void setDefaultVideoFileMd5(String defaultVideoFileMd5) {
        this.defaultVideoFileMd5 = defaultVideoFileMd5;
    }

    @JSONField(name = "defaultVideoFileName")
    public void setDefaultVideoFileName(String defaultVideoFileName) {
        this.defaultVideoFileName = defaultVideoFileName;
    }

    @JSONField(name = "defaultVideoFilePath")
    public void setDefaultVideoFilePath(String defaultVideoFilePath) {
        this.defaultVideoFilePath = defaultVideoFilePath;
    }

    @JSONField(name = "defaultVideoFileSize")
    public void setDefaultVideoFileSize(int defaultVideoFileSize) {
        this.defaultVideoFileSize = defaultVideoFileSize;
    }

    @JSONField(name = "faultReportType")
    public void setFaultReportType(int faultReportType) {
        this.faultReportType = faultReportType;
    }

    @JSONField(name = "isAutomaticStandby")
    public void setIsAutomaticStandby(int isAutomaticStandby) {
        this.isAutomaticStandby = isAutomaticStandby;
    }

    @JSONField(name = "isBrightness")
    public void setIsBrightness(int isBrightness) {
        this.isBrightness = isBrightness;
    }

    @JSONField(name = "isCallType")
    public void setIsCallType(int isCallType) {
        this.isCallType = isCallType;
    }

    @JSONField(name = "isCallVolume")
    public void setIsCallVolume(int isCallVolume) {
        this.isCallVolume = isCallVolume;
    }

    @JSONField(name = "isDefaultVideo")
    public void setIsDefaultVideo(int isDefaultVideo) {
        this.isDefaultVideo = isDefaultVideo;
    }

    @JSONField(name = "isFaultReport")
    public void setIsFaultReport(int isFaultReport) {
        this.isFaultReport = isFaultReport;
    }

    @JSONField(name = "isMediaVolume")
    public void setIsMediaVolume(int isMediaVolume) {
        this.isMediaVolume = isMediaVolume;
    }

    @JSONField(name = "isPacifyVideo")
    public void setIsPacifyVideo(int isPacifyVideo) {
        this.isPacifyVideo = isPacifyVideo;
    }

    @JSONField(name = "isPacifyVideoVolume")
    public void setIsPacifyVideoVolume(int isPacifyVideoVolume) {
        this.isPacifyVideoVolume = isPacifyVideoVolume;
    }

    @JSONField(name = "isRescuePhone")
    public void setIsRescuePhone(int isRescuePhone) {
        this.isRescuePhone = isRescuePhone;
    }

    @JSONField(name = "isShowFloor")
    public void setIsShowFloor(int isShowFloor) {
        this.isShowFloor = isShowFloor;
    }

    @JSONField(name = "mediaVolume")
    public void setMediaVolume(int mediaVolume) {
        this.mediaVolume = mediaVolume;
    }

    @JSONField(name = "mediaVolumeTimes")
    public void setMediaVolumeTimes(List<TimeValueModel> mediaVolumeTimes) {
        this.mediaVolumeTimes = mediaVolumeTimes;
    }

    @JSONField(name = "pacifyVideoFileMd5")
    public void setPacifyVideoFileMd5(String pacifyVideoFileMd5) {
        this.pacifyVideoFileMd5 = pacifyVideoFileMd5;
    }

    @JSONField(name = "pacifyVideoFileName")
    public void setPacifyVideoFileName(String pacifyVideoFileName) {
        this.pacifyVideoFileName = pacifyVideoFileName;
    }

    @JSONField(name = "pacifyVideoFilePath")
    public void setPacifyVideoFilePath(String pacifyVideoFilePath) {
        this.pacifyVideoFilePath = pacifyVideoFilePath;
    }

    @JSONField(name = "pacifyVideoFileSize")
    public void setPacifyVideoFileSize(int pacifyVideoFileSize) {
        this.pacifyVideoFileSize = pacifyVideoFileSize;
    }

    @JSONField(name = "pacifyVideoVolume")
    public void setPacifyVideoVolume(int pacifyVideoVolume) {
        this.pacifyVideoVolume = pacifyVideoVolume;
    }

    @JSONField(name = "rescues")
    public void setRescues(List<RescueModel> rescues) {
        this.rescues = rescues;
    }

    @JSONField(name = "showFloor")
    public void setShowFloor(int showFloor) {
        this.showFloor = showFloor;
    }

    /**
     * Changing version changes both equals and hashCode. Do not call this on a model held as a
     * HashMap key or HashSet element, or it can no longer be found there.
     */
    @JSONField(name = "version")
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Lists render through their elements' toString (TimeValueModel, RescueModel), and string
        // fields are single-quoted, with null printed as 'null'.
        return "TerminalConfigModel{" +
                "version='" + version + '\'' +
                ", mediaVolume=" + mediaVolume +
                ", mediaVolumeTimes=" + mediaVolumeTimes +
                ", callVolume=" + callVolume +
                ", brightness=" + brightness +
                ", brightnessTimes=" + brightnessTimes +
                ", pacifyVideoVolume=" + pacifyVideoVolume +
                ", automaticStandbyStartTime='" + automaticStandbyStartTime + '\'' +
                ", automaticStandbyEndTime='" + automaticStandbyEndTime + '\'' +
                ", pacifyVideoFileName='" + pacifyVideoFileName + '\'' +
                ", pacifyVideoFilePath='" + pacifyVideoFilePath + '\'' +
                ", pacifyVideoFileMd5='" + pacifyVideoFileMd5 + '\'' +
                ", defaultVideoFileName='" + defaultVideoFileName + '\'' +
                ", defaultVideoFilePath='" + defaultVideoFilePath + '\'' +
                ", defaultVideoFileMd5='" + defaultVideoFileMd5 + '\'' +
                ", rescues=" + rescues +
                ", pacifyVideoFileSize=" + pacifyVideoFileSize +
                ", defaultVideoFileSize=" + defaultVideoFileSize +
                ", showFloor=" + showFloor +
                ", callType=" + callType +
                ", faultReportType=" + faultReportType +
                ", isAutomaticStandby=" + isAutomaticStandby +
                ", isBrightness=" + isBrightness +
                ", isCallType=" + isCallType +
                ", isCallVolume=" + isCallVolume +
                ", isDefaultVideo=" + isDefaultVideo +
                ", isMediaVolume=" + isMediaVolume +
                ", isPacifyVideo=" + isPacifyVideo +
                ", isPacifyVideoVolume=" + isPacifyVideoVolume +
                ", isRescuePhone=" + isRescuePhone +
                ", isShowFloor=" + isShowFloor +
                ", isFaultReport=" + isFaultReport +
                '}';
    }
}
