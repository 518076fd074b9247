/*
 * Keeps the event ID of each kind of uploaded event: manual help, automatic help, fault, repair
 * and battery. Every kind except manual help also has a flag marking that its event is in cancel.
 * Each field is volatile, so a value one thread writes is seen by reads in other threads. A code
 * and its flag are written by separate calls, though, so a reader can see one change before the
 * other.
 */
package com.welvodor.iot.model;

public class UploadEventDetail {

    /**
     * IDs start at 0 and flags at false until they are set, and a volatile long is read and
     * written as a single 64-bit step.
     */
    private volatile long manualHelpEventCode;

    private volatile long autoHelpEventCode;

    private volatile boolean isAutoHelpEventInCancle;

    /**
     * 故障事件的事件ID
     */
    private volatile long breakEventCode;

    private volatile boolean isBreakEventInCancle;

    /**
     * 修复事件的事件ID
     */
    private volatile long repairEventCode;

    private volatile boolean isRepairEventInCancle;

    private volatile long batteryOfferEventCode;

    private volatile boolean isBatteryOfferEventInCancle;

    public long getAutoHelpEventCode() {
        return autoHelpEventCode;
    }

    public long getBatteryOfferEventCode() {
        return batteryOfferEventCode;
    }

    public long getBreakEventCode() {
        return breakEventCode;
    }

    public long getManualHelpEventCode() {
        return manualHelpEventCode;
    }

    public long getRepairEventCode() {
        return repairEventCode;
    }

    public boolean isAutoHelpEventInCancle() {
        return isAutoHelpEventInCancle;
    }

    public boolean isBatteryOfferEventInCancle() {
        return isBatteryOfferEventInCancle;
    }

    public boolean isBreakEventInCancle() {
        return isBreakEventInCancle;
    }

    public boolean isRepairEventInCancle() {
        return isRepairEventInCancle;
    }

    /**
     * Each setter only replaces the value, with no compare-and-set, so when two threads update the
     * same ID the later write wins.
     */
    public void setAutoHelpEventCode(long autoHelpEventCode) {
        this.autoHelpEventCode = autoHelpEventCode;
    }

    public void setAutoHelpEventInCancle(boolean autoHelpEventInCancle) {
        isAutoHelpEventInCancle = autoHelpEventInCancle;
    }

    public void setBatteryOfferEventCode(long batteryOfferEventCode) {
        this.batteryOfferEventCode = batteryOfferEventCode;
    }

    public void setBatteryOfferEventInCancle(boolean batteryOfferEventInCancle) {
        isBatteryOfferEventInCancle = batteryOfferEventInCancle;
    }

    public void setBreakEventCode(long breakEventCode) {
        this.breakEventCode = breakEventCode;
    }

    public void setBreakEventInCancle(boolean breakEventInCancle) {
        isBreakEventInCancle = breakEventInCancle;
    }

    public void setManualHelpEventCode(long manualHelpEventCode) {
        this.manualHelpEventCode = manualHelpEventCode;
    }

    public void setRepairEventCode(long repairEventCode) {
        this.repairEventCode = repairEventCode;
    }

    public void setRepairEventInCancle(boolean repairEventInCancle) {
        isRepairEventInCancle = repairEventInCancle;
    }

    @Override
    public String toString() {
        // Reads each field once through its own getter, so under concurrent writes the printed
        // values need not form one consistent snapshot.
        return "UploadEventDetail(manualHelpEventCode=" + this.getManualHelpEventCode() + ", autoHelpEventCode=" + this.getAutoHelpEventCode() + ", isAutoHelpEventInCancle=" + this.isAutoHelpEventInCancle() + ", breakEventCode=" + this.getBreakEventCode() + ", isBreakEventInCancle=" + this.isBreakEventInCancle() + ", repairEventCode=" + this.getRepairEventCode() + ", isRepairEventInCancle=" + this.isRepairEventInCancle() + ", batteryOfferEventCode=" + this.getBatteryOfferEventCode() + ", isBatteryOfferEventInCancle=" + this.isBatteryOfferEventInCancle() + ")";
    }
}
