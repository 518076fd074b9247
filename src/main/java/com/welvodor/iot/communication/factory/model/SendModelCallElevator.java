/*
 * Builds the 19-byte call-elevator frame that starts with command 0x03. Callers set a floor, a
 * door state and boolean flags through the setters, and getSendBytes then packs them. The floor
 * becomes a single bit somewhere in bytes 1 to 6, door A, fan, light and the shutdown flag become
 * bits in bytes 7 to 9, and the door state is copied into byte 10. A fresh array is built on each
 * call, so the frame always reflects the current field values.
 */
package com.welvodor.iot.communication.factory.model;

public class SendModelCallElevator extends BaseSendModel{

    public static final byte FIRST_FRAME = 0x03;

    /**
     * Floors 1 to 48 each map to exactly one bit spread over six bytes; 0 and any other value
     * leave all six bytes zero.
     */
    private int callFloor; //length = 6
    private int doorState;

    private boolean doorACloseDelay;
    private boolean doorBCloseDelay;
    private boolean openDoorA;
    private boolean closeDoorA;
    private boolean openDoorB;
    private boolean closeDoorB;
    private boolean powerSupply;
    private boolean emergency;
    private boolean alarmBell;
    private boolean up;
    private boolean down;
    private boolean driver;
    private boolean directDriving;

    /**
     * fanBtn and light are encoded inverted in byte 8: false sets their bit and true leaves it
     * clear.
     */
    private boolean fanBtn;
    private boolean light;
    private boolean fireControl;
    private boolean androidShutDownForbidden;

    public SendModelCallElevator() {
    }

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    @Override
    public byte[] getSendBytes() {
        // Java zero-fills new arrays, so every bit not set below goes out as 0, and bytes 11 to 18
        // are never written here and stay zero.
        byte[] dataBytes = new byte[19];

        dataBytes[0] = FIRST_FRAME;

        // The floor's byte index is 1 + (floor - 1) / 8 and its bit is (floor - 1) % 8. For
        // example, floor 10 gives byte 2 with bit 1 (mask 2), and floor 8 gives byte 1 with bit 7
        // (mask 0x80).
        switch (callFloor){
            // Writing zeros only repeats the array's default, so floor 0 sends no floor bit.
            case 0:
                dataBytes[1] = 0;
                dataBytes[2] = 0;
                dataBytes[3] = 0;
                dataBytes[4] = 0;
                dataBytes[5] = 0;
                dataBytes[6] = 0;
                break;
            case 1:
                dataBytes[1] |= BIT_0_TRUE;
                break;
            case 2:
                dataBytes[1] |= BIT_1_TRUE;
                break;
            case 3:
                dataBytes[1] |= BIT_2_TRUE;
                break;
            case 4:
                dataBytes[1] |= BIT_3_TRUE;
                break;
            case 5:
                dataBytes[1] |= BIT_4_TRUE;
                break;
            case 6:
                dataBytes[1] |= BIT_5_TRUE;
                break;
            case 7:
                dataBytes[1] |= BIT_6_TRUE;
                break;
            case 8:
                dataBytes[1] |= BIT_7_TRUE;
                break;
            case 9:
                dataBytes[2] |= BIT_0_TRUE;
                break;
            case 10:
                dataBytes[2] |= BIT_1_TRUE;
                break;
            case 11:
                dataBytes[2] |= BIT_2_TRUE;
                break;
            case 12:
                dataBytes[2] |= BIT_3_TRUE;
                break;
            case 13:
                dataBytes[2] |= BIT_4_TRUE;
                break;
            case 14:
                dataBytes[2] |= BIT_5_TRUE;
                break;
            case 15:
                dataBytes[2] |= BIT_6_TRUE;
                break;
            case 16:
                dataBytes[2] |= BIT_7_TRUE;
                break;
            case 17:
                dataBytes[3] |= BIT_0_TRUE;
                break;
            case 18:
                dataBytes[3] |= BIT_1_TRUE;
                break;
            case 19:
                dataBytes[3] |= BIT_2_TRUE;
                break;
            case 20:
                dataBytes[3] |= BIT_3_TRUE;
                break;
            case 21:
                dataBytes[3] |= BIT_4_TRUE;
                break;
            case 22:
                dataBytes[3] |= BIT_5_TRUE;
                break;
            case 23:
                dataBytes[3] |= BIT_6_TRUE;
                break;
            case 24:
                dataBytes[3] |= BIT_7_TRUE;
                break;
            case 25:
                dataBytes[4] |= BIT_0_TRUE;
                break;
            case 26:
                dataBytes[4] |= BIT_1_TRUE;
                break;
            case 27:
                dataBytes[4] |= BIT_2_TRUE;
                break;
            case 28:
                dataBytes[4] |= BIT_3_TRUE;
                break;
            case 29:
                dataBytes[4] |= BIT_4_TRUE;
                break;
            case 30:
                dataBytes[4] |= BIT_5_TRUE;
                break;
            case 31:
                dataBytes[4] |= BIT_6_TRUE;
                break;
            case 32:
                dataBytes[4] |= BIT_7_TRUE;
                break;
            case 33:
                dataBytes[5] |= BIT_0_TRUE;
                break;
            case 34:
                dataBytes[5] |= BIT_1_TRUE;
                break;
            case 35:
                dataBytes[5] |= BIT_2_TRUE;
                break;
            case 36:
                dataBytes[5] |= BIT_3_TRUE;
                break;
            case 37:
                dataBytes[5] |= BIT_4_TRUE;
                break;
            case 38:
                dataBytes[5] |= BIT_5_TRUE;
                break;
            case 39:
                dataBytes[5] |= BIT_6_TRUE;
                break;
            case 40:
                dataBytes[5] |= BIT_7_TRUE;
                break;
            case 41:
                dataBytes[6] |= BIT_0_TRUE;
                break;
            case 42:
                dataBytes[6] |= BIT_1_TRUE;
                break;
            case 43:
                dataBytes[6] |= BIT_2_TRUE;
                break;
            case 44:
                dataBytes[6] |= BIT_3_TRUE;
                break;
            case 45:
                dataBytes[6] |= BIT_4_TRUE;
                break;
            case 46:
                dataBytes[6] |= BIT_5_TRUE;
                break;
            case 47:
                dataBytes[6] |= BIT_6_TRUE;
                break;
            case 48:
                dataBytes[6] |= BIT_7_TRUE;
                break;
            // Negative floors and floors above 48 fall through here and leave bytes 1 to 6 zero,
            // the same result as floor 0.
            default:
                break;
        }

        // Door A open and close use bits 2 and 3 of byte 7, and the close delay uses bit 7.
        // Nothing here makes open and close exclusive, so setting both turns both bits on (0x0C).
        if(openDoorA){
            dataBytes[7]  |= BIT_2_TRUE;
        }
        if(closeDoorA){
            dataBytes[7]  |= BIT_3_TRUE;
        }
        if (doorACloseDelay){
            dataBytes[7]  |= BIT_7_TRUE;
        }
        // Because of the inversion, a model left at its defaults sends byte 8 as 0x30 (bits 4 and
        // 5) until fanBtn and light are set true.
        if(!fanBtn){
            dataBytes[8]  |= BIT_4_TRUE;
        }
        if(!light){
            dataBytes[8]  |= BIT_5_TRUE;
        }
        // Uses bit 0 of byte 9, the only bit written in that byte.
        if(androidShutDownForbidden){
            dataBytes[9]  |= BIT_0_TRUE;
        }

        // The cast keeps only the low 8 bits; for example, doorState 258 (0x102) is sent as 2.
        dataBytes[10] = (byte) doorState;
        return dataBytes;
    }

    public int getCallFloor() {
        return callFloor;
    }

    public int getDoorState() {
        return doorState;
    }

    public boolean isAlarmBell() {
        return alarmBell;
    }

    public boolean isAndroidShutDownForbidden() {
        return androidShutDownForbidden;
    }

    public boolean isCloseDoorA() {
        return closeDoorA;
    }

    public boolean isCloseDoorB() {
        return closeDoorB;
    }

    public boolean isDirectDriving() {
        return directDriving;
    }

    public boolean isDoorACloseDelay() {
        return doorACloseDelay;
    }

    public boolean isDoorBCloseDelay() {
        return doorBCloseDelay;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isDriver() {
        return driver;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isFanBtn() {
        return fanBtn;
    }

    public boolean isFireControl() {
        return fireControl;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isOpenDoorA() {
        return openDoorA;
    }

    public boolean isOpenDoorB() {
        return openDoorB;
    }

    public boolean isPowerSupply() {
        return powerSupply;
    }

    public boolean isUp() {
        return up;
    }

    public void setCallFloor(int callFloor) {
        this.callFloor = callFloor;
    }

    public void setDoorState(int doorState) {
        this.doorState = doorState;
    }

    public void setAlarmBell(boolean alarmBell) {
        this.alarmBell = alarmBell;
    }

    public void setAndroidShutDownForbidden(boolean androidShutDownForbidden) {
        this.androidShutDownForbidden = androidShutDownForbidden;
    }

    public void setCloseDoorA(boolean closeDoorA) {
        this.closeDoorA = closeDoorA;
    }

    public void setCloseDoorB(boolean closeDoorB) {
        this.closeDoorB = closeDoorB;
    }

    public void setDirectDriving(boolean directDriving) {
        this.directDriving = directDriving;
    }

    public void setDoorACloseDelay(boolean doorACloseDelay) {
        this.doorACloseDelay = doorACloseDelay;
    }

    public void setDoorBCloseDelay(boolean doorBCloseDelay) {
        this.doorBCloseDelay = doorBCloseDelay;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    public void setFanBtn(boolean fanBtn) {
        this.fanBtn = fanBtn;
    }

    public void setFireControl(boolean fireControl) {
        this.fireControl = fireControl;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public void setOpenDoorA(boolean openDoorA) {
        this.openDoorA = openDoorA;
    }

    public void setOpenDoorB(boolean openDoorB) {
        this.openDoorB = openDoorB;
    }

    public void setPowerSupply(boolean powerSupply) {
        this.powerSupply = powerSupply;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    @Override
    public String toString() {
        return "SendModelCallElevator(" +
                "callFloor=" + getCallFloor() +
                ", doorState=" + getDoorState() +
                ", doorACloseDelay=" + isDoorACloseDelay() +
                ", doorBCloseDelay=" + isDoorBCloseDelay() +
                ", openDoorA=" + isOpenDoorA() +
                ", closeDoorA=" + isCloseDoorA() +
                ", openDoorB=" + isOpenDoorB() +
                ", closeDoorB=" + isCloseDoorB() +
                ", powerSupply=" + isPowerSupply() +
                ", emergency=" + isEmergency() +
                ", alarmBell=" + isAlarmBell() +
                ", up=" + isUp() +
                ", down=" + isDown() +
                ", driver=" + isDriver() +
                ", directDriving=" + isDirectDriving() +
                ", fanBtn=" + isFanBtn() +
                ", light=" + isLight() +
                ", fireControl=" + isFireControl() +
                ", androidShutDownForbidden=" + isAndroidShutDownForbidden() +
                ")";
    }
}
