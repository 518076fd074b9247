package com.welvodor.iot.communication.parser.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 控制柜运行信息数据 封装类
 */
@Getter
@Setter
@ToString
public class ElevatorAllRunningInfo {

    private List<Integer> activeLight = new ArrayList<>(); //激活灯号列表 最多48个
    private int arrowDisplay; //箭头
    private String displayFloor = ""; //显示
    /**
     * Stays -1 until a display frame is applied through setData.
     */
    private int elevatorState = -1; //运行状态
    private int diaplayLanguage; //显示语言
    private int controlCabinetErrorCode; //控制柜故障码
    private int doorErrorCode; //轿门故障码
    private String elevatorSpeed = "";// 电梯速度
    private int elevatorHeight; // 电梯高度
    private int elevatorRunningMileage; // 累计行驶里程
    private int elevatorRuns; // 累计运行次数
    private int doorAVoice; // 轿门语音报站 1：片区1  2：片区2
    private int doorBVoice; // 主副门语音报站 1：片区1  2：片区2
    private int doorAState; // 主门状态  1：门打开中   2：门关闭中 0：不动
    private int doorBState; // 副门状态  1：门打开中   2：门关闭中 0：不动
    private int doorACloseDelay; // 主门延时关门设置
    private int doorBCloseDelay; // 副门延时关门设置
    /**
     * Derived from door A transitions: 1 opening, 2 closing, 3 stopped after opening, 0 stopped
     * after closing.
     */
    private int iotDoorState;
    private int mcuSoftWareVersion;
    private int arrive; // 到站
    private int saveEnergy; // 节能状态   0：关  1：开
    private int arriveAlarm; // 到站钟
    private int ardBattery; // 电池剩余电量
    private int powerSupply; // 供电电源
    private int baudRate; // 波特率

    /**
     * Each setData overload copies only the fields its frame carries; the rest keep their last
     * values, so this object builds up state across frame types.
     */
    public void setData(ReceiveModelDisplay receiveModelDisplay) {
        this.arrowDisplay = receiveModelDisplay.getArrowDisplay();
        this.displayFloor = receiveModelDisplay.getDisplayFloor();
        this.elevatorState = receiveModelDisplay.getElevatorState();
    }

    public void setData(ReceiveModelDisplayExtend displayExtend) {
        this.mcuSoftWareVersion = displayExtend.getMcuSoftWareVersion();
        this.diaplayLanguage = displayExtend.getDiaplayLanguage();
        this.controlCabinetErrorCode = displayExtend.getControlCabinetErrorCode();
        this.doorErrorCode = displayExtend.getDoorErrorCode();
        this.elevatorSpeed = displayExtend.getElevatorSpeed();// 电梯速度
        this.elevatorHeight = displayExtend.getElevatorHeight(); // 电梯高度
        this.elevatorRunningMileage = displayExtend.getElevatorRunningMileage(); // 累计行驶里程
        this.elevatorRuns = displayExtend.getElevatorRuns(); // 累计运行次数
    }


    public void setData(ReceiveModelCalledElevator receiveModelCalledElevator) {


        // This check reads doorAState before it is overwritten below, so it must stay above that
        // assignment. If the door was already still (0 then 0), iotDoorState keeps its last value.
        if (receiveModelCalledElevator.getDoorA() == 0) {// 门不动
            if (doorAState == 1) {// 之前开门中
                iotDoorState = 3;
            } else if (doorAState == 2) {// 之前关门中
                iotDoorState = 0;
            }
        }
        if (receiveModelCalledElevator.getDoorA() == 1) {// 开门中
            iotDoorState = 1;
        }
        if (receiveModelCalledElevator.getDoorA() == 2) {// 关门中
            iotDoorState = 2;
        }

        // Holds the same list object as the frame, not a copy.
        this.activeLight = receiveModelCalledElevator.getActiveLight(); //激活灯号列表
        this.doorAState = receiveModelCalledElevator.getDoorA(); // 主门状态  1：门打开中   2：门关闭中 0：不动
        this.doorBState = receiveModelCalledElevator.getDoorB();// 副门状态  1：门打开中   2：门关闭中 0：不动
        this.doorACloseDelay = receiveModelCalledElevator.getDoorACloseDelay();// 主门延时关门设置
        this.doorBCloseDelay = receiveModelCalledElevator.getDoorBCloseDelay();// 副门延时关门设置
        this.doorAVoice = receiveModelCalledElevator.getDoorAVoice(); // 轿门语音报站 1：片区1  2：片区2
        this.doorBVoice = receiveModelCalledElevator.getDoorBVoice(); // 主副门语音报站 1：片区1  2：片区2
        this.arrive = receiveModelCalledElevator.getArrive();// 到站
        this.saveEnergy = receiveModelCalledElevator.getSaveEnergy(); // 节能状态   0：关  1：开
        this.arriveAlarm = receiveModelCalledElevator.getArriveAlarm(); // 到站钟
        this.ardBattery = receiveModelCalledElevator.getArdBattery(); // 电池剩余电量
        this.powerSupply = receiveModelCalledElevator.getPowerSupply(); // 供电电源
        this.baudRate = receiveModelCalledElevator.getBaudRate(); // 波特率
    }
}
