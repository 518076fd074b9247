/*
 * Decodes a display status frame into floor text, an arrow value and a state value. setBytes reads
 * fixed positions 1 to 6 and never reads index 0, so the array must hold at least 7 bytes.
 */
package com.welvodor.iot.communication.parser.model;

public class ReceiveModelDisplay extends BaseReceiveModel{
    public static final byte FIRST_FRAME = (byte) 0x00;
    @Override
    public byte getSendModelHeadFrame() {
        return 0x03;
    }

    private String displayFloor;
    private int arrowDisplay;
    private int elevatorState;
    /**
     * Starts at 0xAA (170) and setBytes never changes it; only setVersion does.
     */
    private int version = 0xAA;
    @Override
    public void setBytes(byte [] bytes) {
        StringBuilder sb = new StringBuilder();
        char c = (char)bytes[1];
        char f = (char)bytes[2];
        char l = (char)bytes[3];
        char x = (char)bytes[4];
        // Builds the floor text from index 4 down to index 1, dropping zero bytes except the one
        // at index 1. For example, bytes 1..4 = '2','1',0,0 give "12".
        sb.append(x == 0 ? "" : x).append(l == 0 ? "" : l).append(f == 0 ? "" : f).append(c);
        this.displayFloor = sb.toString();
        // Java bytes are signed, so raw values of 0x80 and above come out negative, for example
        // 0x80 gives -128.
        this.arrowDisplay = bytes[5];
        this.elevatorState = bytes[6];
    }

    public int getArrowDisplay() {
        return arrowDisplay;
    }

    public String getDisplayFloor() {
        return displayFloor;
    }

    public int getElevatorState() {
        return elevatorState;
    }

    public int getVersion() {
        return version;
    }

    public void setArrowDisplay(int arrowDisplay) {
        this.arrowDisplay = arrowDisplay;
    }

    public void setDisplayFloor(String displayFloor) {
        this.displayFloor = displayFloor;
    }

    public void setElevatorState(int elevatorState) {
        this.elevatorState = elevatorState;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ReceiveModelDisplay(arrowDisplay=" + this.getArrowDisplay() + ", displayFloor=" + this.getDisplayFloor() + ", elevatorState=" + this.getElevatorState() + ", version=" + this.getVersion() + ")";
    }
}
