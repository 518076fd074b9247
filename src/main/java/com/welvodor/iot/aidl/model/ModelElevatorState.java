/*
 * Snapshot of one elevator's display and door state, filled from a parsed ElevatorAllRunningInfo
 * and sent between processes as a Parcelable. refreshCode is a bit mask of the REFRESH_* flags
 * that tells the receiver which parts changed. setData and setCommunicateState only OR bits into
 * it, so bits stay set until refreshCode is assigned directly. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ModelElevatorState implements Parcelable {
    /**
     * Each flag is a distinct power of two, so several can be combined in refreshCode with |.
     */
    public static final int REFRESH_FLOOR_NAME = 1;
    public static final int REFRESH_ELEVATOR_STATE = 2;
    public static final int REFRESH_ARROW_DISPLAY = 4;
    public static final int REFRESH_ARRIVE = 8;
    public static final int REFRESH_NO_STATE = 16;
    public static final int REFRESH_BATTERY_LEVEL = 32;
    public static final int REFRESH_POWER_SUPPLY_STATE = 64;
    public static final int REFRESH_LIGHT_REGISTERED_FLOOR = 128;
    public static final int REFRESH_DOOR_LIGHT = 256;
    public static final int REFRESH_LIGHT_CLOSE_DOOR_DELAY = 512;
    public static final int REFRESH_CONNECT_STATE = 1024;
    public static final int REFRESH_ERROR_CODE = 2048;
    public static final int REFRESH_DOOR_VOICE = 4096;
    /**
     * Sum of all thirteen flags, 8191, which equals ORing every one of them because no two share a
     * bit.
     */
    public static final int REFRESH_ALL_STATE = 1 + 2 + 4 + 8 + 16 + 32 + 64 + 128 + 256 + 512 + 1024 + 2048 + 4096;
    //刷新代码
    public int refreshCode;
    //通信状态
    private boolean communicateState;
    //显示箭头方向
    private int arrowDisplay;
    //显示楼层
    private String displayFloorName = "";
    //到站信息
    private int arrive;
    //电梯状态
    private int elevatorState = -1;
    //操控柜故障码
    private int controlCabinetErrorCode;
    //门机故障码
    private int doorErrorCode;
    //电源状态
    private int powerSupply;
    //能量(0-100)
    private int energy;
    //开门灯
    private int openDoorBtn;
    //关门灯
    private int closeDoorBtn;
    //关门预示灯
    private int closeDoorDelay;
    //开门语音
    private int openDoorVoice;
    //关门语音
    private int closeDoorVoice;
    //亮灯楼层
    private List<Integer> activeLight;

    /**
     * Replaces Lombok's setter for this field so that a connection change also marks
     * REFRESH_CONNECT_STATE; for example, a refreshCode of 2 becomes 1026.
     */
    public void setCommunicateState(boolean communicateState) {
        refreshCode |= REFRESH_CONNECT_STATE;
        this.communicateState = communicateState;
    }

    /**
     * Copies every field from the parsed info whatever refreshCode is passed; the argument only
     * adds bits to the mask. For example, a mask of 1 followed by a call with 4 leaves 5.
     */
    public void setData(ElevatorAllRunningInfo elevatorAllRunningInfo, int refreshCode) {
        this.refreshCode |= refreshCode;
        this.arrowDisplay = elevatorAllRunningInfo.getArrowDisplay();
        this.displayFloorName = elevatorAllRunningInfo.getDisplayFloor();
        this.elevatorState = elevatorAllRunningInfo.getElevatorState();
        this.controlCabinetErrorCode = elevatorAllRunningInfo.getControlCabinetErrorCode();
        this.doorErrorCode = elevatorAllRunningInfo.getDoorErrorCode();
        this.energy = elevatorAllRunningInfo.getArdBattery();
        this.powerSupply = elevatorAllRunningInfo.getPowerSupply();
        this.arrive = elevatorAllRunningInfo.getArrive();
        // Door A state picks which door light is on: 1 lights the open button, 2 lights the close
        // button, and any other value turns both off.
        if (elevatorAllRunningInfo.getDoorAState() == 1) {
            openDoorBtn = 1;
            closeDoorBtn = 0;
        } else if (elevatorAllRunningInfo.getDoorAState() == 2) {
            openDoorBtn = 0;
            closeDoorBtn = 1;
        } else {
            openDoorBtn = 0;
            closeDoorBtn = 0;
        }
        this.closeDoorDelay = elevatorAllRunningInfo.getDoorACloseDelay();
        // The door voice uses the same mapping: 1 selects the open prompt, 2 selects the close
        // prompt, and anything else selects neither.
        if (elevatorAllRunningInfo.getDoorAVoice() == 1) {
            openDoorVoice = 1;
            closeDoorVoice = 0;
        } else if (elevatorAllRunningInfo.getDoorAVoice() == 2) {
            openDoorVoice = 0;
            closeDoorVoice = 1;
        } else {
            openDoorVoice = 0;
            closeDoorVoice = 0;
        }
        this.activeLight = elevatorAllRunningInfo.getActiveLight();
        // The connection state is derived here, not read: an elevator state of 26 or -1 marks it
        // down and any other value marks it up. Unlike setCommunicateState, this does not add
        // REFRESH_CONNECT_STATE.
        if (elevatorAllRunningInfo.getElevatorState() == 26 || elevatorAllRunningInfo.getElevatorState() == -1) {
            communicateState = false;
        } else {
            communicateState = true;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.refreshCode);
        dest.writeByte(this.communicateState ? (byte) 1 : (byte) 0);
        dest.writeInt(this.arrowDisplay);
        dest.writeString(this.displayFloorName);
        dest.writeInt(this.arrive);
        dest.writeInt(this.elevatorState);
        dest.writeInt(this.controlCabinetErrorCode);
        dest.writeInt(this.doorErrorCode);
        dest.writeInt(this.powerSupply);
        dest.writeInt(this.energy);
        dest.writeInt(this.openDoorBtn);
        dest.writeInt(this.closeDoorBtn);
        dest.writeInt(this.closeDoorDelay);
        dest.writeInt(this.openDoorVoice);
        dest.writeInt(this.closeDoorVoice);
        dest.writeList(this.activeLight);
    }

    /**
     * Defaults before any setData call: an empty floor name, an elevator state of -1, a
     * refreshCode of 0 and a null activeLight.
     */
    public ModelElevatorState() {
    }

    public ModelElevatorState(Parcel in) {
        this.refreshCode = in.readInt();
        this.communicateState = in.readByte() != 0;
        this.arrowDisplay = in.readInt();
        this.displayFloorName = in.readString();
        this.arrive = in.readInt();
        this.elevatorState = in.readInt();
        this.controlCabinetErrorCode = in.readInt();
        this.doorErrorCode = in.readInt();
        this.powerSupply = in.readInt();
        this.energy = in.readInt();
        this.openDoorBtn = in.readInt();
        this.closeDoorBtn = in.readInt();
        this.closeDoorDelay = in.readInt();
        this.openDoorVoice = in.readInt();
        this.closeDoorVoice = in.readInt();
        // readList fills an existing list, so a fresh ArrayList is created first; the Integer
        // class loader resolves the boxed elements.
        this.activeLight = new ArrayList<Integer>();
        in.readList(this.activeLight, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ModelElevatorState> CREATOR = new Parcelable.Creator<ModelElevatorState>() {
        @Override
        public ModelElevatorState createFromParcel(Parcel source) {
            return new ModelElevatorState(source);
        }

        @Override
        public ModelElevatorState[] newArray(int size) {
            return new ModelElevatorState[size];
        }
    };
}
