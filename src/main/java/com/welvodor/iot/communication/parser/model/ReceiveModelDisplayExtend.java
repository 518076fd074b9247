/*
 * Decodes an extended display status frame. Indices 1 to 3 are read as single signed bytes, and
 * the speed is two bytes joined by a dot. Height, mileage, run count and software version come
 * from little-endian byte groups, which are handed to the inherited parse helpers with the highest
 * index first.
 */
package com.welvodor.iot.communication.parser.model;

public class ReceiveModelDisplayExtend  extends BaseReceiveModel{
    public static final byte FIRST_FRAME = (byte) 0x01;
    @Override
    public byte getSendModelHeadFrame() {
        return 0x03;
    }
    private int diaplayLanguage;
    private int controlCabinetErrorCode;
    private int doorErrorCode;
    private String elevatorSpeed;
    private int elevatorHeight;
    private int elevatorRunningMileage;
    private int elevatorRuns;
    private int mcuSoftWareVersion;
    @Override
    public void setBytes(byte [] bytes) {
        // Each single byte is sign-extended, so 0xFF is stored as -1, not 255.
        this.diaplayLanguage = bytes[1];
        this.controlCabinetErrorCode = bytes[2];
        this.doorErrorCode = bytes[3];
        int elevatorspeedLevel1 = bytes[4];
        int elevatorspeedLevel2 = bytes[5];
        // Each part is printed as a signed decimal with no padding. For example, bytes 4 and 5
        // equal to 1 and 5 give "1.5".
        this.elevatorSpeed = elevatorspeedLevel1 + "." + elevatorspeedLevel2;
        // Height spans indices 6 and 7; index 7 is passed first, so it is treated as the high
        // byte.
        this.elevatorHeight = parseBytesToShort(bytes[7],bytes[6]);
        // Mileage uses indices 8 to 11, runs use 12 to 15 and version uses 16 to 19, each passed
        // highest index first.
        this.elevatorRunningMileage =  parseBytesToInt(bytes[11],bytes[10],bytes[9],bytes[8]);
        this.elevatorRuns = parseBytesToInt(bytes[15],bytes[14],bytes[13],bytes[12]);
        this.mcuSoftWareVersion = parseBytesToInt(bytes[19],bytes[18],bytes[17],bytes[16]);
    }

    public int getControlCabinetErrorCode() {
        return controlCabinetErrorCode;
    }

    public int getDiaplayLanguage() {
        return diaplayLanguage;
    }

    public int getDoorErrorCode() {
        return doorErrorCode;
    }

    public int getElevatorHeight() {
        return elevatorHeight;
    }

    public int getElevatorRunningMileage() {
        return elevatorRunningMileage;
    }

    public int getElevatorRuns() {
        return elevatorRuns;
    }

    public String getElevatorSpeed() {
        return elevatorSpeed;
    }

    public int getMcuSoftWareVersion() {
        return mcuSoftWareVersion;
    }

    public void setControlCabinetErrorCode(int controlCabinetErrorCode) {
        this.controlCabinetErrorCode = controlCabinetErrorCode;
    }

    public void setDiaplayLanguage(int diaplayLanguage) {
        this.diaplayLanguage = diaplayLanguage;
    }

    public void setDoorErrorCode(int doorErrorCode) {
        this.doorErrorCode = doorErrorCode;
    }

    public void setElevatorHeight(int elevatorHeight) {
        this.elevatorHeight = elevatorHeight;
    }

    public void setElevatorRunningMileage(int elevatorRunningMileage) {
        this.elevatorRunningMileage = elevatorRunningMileage;
    }

    public void setElevatorRuns(int elevatorRuns) {
        this.elevatorRuns = elevatorRuns;
    }

    public void setElevatorSpeed(String elevatorSpeed) {
        this.elevatorSpeed = elevatorSpeed;
    }

    public void setMcuSoftWareVersion(int mcuSoftWareVersion) {
        this.mcuSoftWareVersion = mcuSoftWareVersion;
    }

    @Override
    public String toString() {
        return "ReceiveModelDisplayExtend(diaplayLanguage=" + this.getDiaplayLanguage() + ", controlCabinetErrorCode=" + this.getControlCabinetErrorCode() + ", doorErrorCode=" + this.getDoorErrorCode() + ", elevatorSpeed=" + this.getElevatorSpeed() + ", elevatorHeight=" + this.getElevatorHeight() + ", elevatorRunningMileage=" + this.getElevatorRunningMileage() + ", elevatorRuns=" + this.getElevatorRuns() + ", mcuSoftWareVersion=" + this.getMcuSoftWareVersion() + ")";
    }
}
