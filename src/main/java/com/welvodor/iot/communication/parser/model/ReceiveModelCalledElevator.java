/*
 * Decodes the ride/call status frame whose head byte is 0x02. setBytes reads 48 lamp bits from
 * bytes 1 to 6, door, direction and switch bits from bytes 7, 8, 9 and 11, and the battery level
 * from byte 10. Single-bit flags are stored as 0 or 1, and door and voice states as 0, 1 or 2.
 * setData copies every field from another instance. getSendModelHeadFrame returns 0x03.
 */
package com.welvodor.iot.communication.parser.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 搭载/呼叫
 */
@Getter
@Setter
@ToString
public class ReceiveModelCalledElevator extends BaseReceiveModel {

    public static final byte FIRST_FRAME = 0x02;
    /**
     * Holds lamp numbers from 1 to 48 in ascending order; it is replaced wholesale on each parse.
     */
    private List<Integer> activeLight = new ArrayList<>(); //激活灯号列表 最多48个
    private int doorACloseDelay; // 主门延时关门设置
    private int doorBCloseDelay; // 副门延时关门设置

    private int emergency; // 急停
    private int alarmBell; // 警铃
    private int doorA; // 主门状态  1：门打开中   2：门关闭中 0：不动
    private int doorB; // 副门状态  1：门打开中   2：门关闭中 0：不动
    private int doorAVoice; // 轿门语音报站 1：片区1  2：片区2
    private int doorBVoice; // 主副门语音报站 1：片区1  2：片区2
    private int up; // 上行
    private int down; // 下行
    private int fanBtn; //风扇
    private int light; //light 照明
    private int fireControl; // 消防控制
    private int driver;// 驱动器
    private int directDriving; // 直驱
    private int mcuUpdateForbidden;//控制板禁止升级

    private int arrive;// 到站
    private int saveEnergy; // 节能状态   0：关  1：开
    private int arriveAlarm; // 到站钟
    private int ardBattery; // 电池剩余电量
    private int powerSupply; // 供电电源
    private int baudRate; // 波特率


    // 字节1~6的每一位对应一个灯，置位的灯号(从1开始)加入列表
    private List<Integer> getActiveList(byte[] bytes) {
        List<Integer> activeLightList = new ArrayList<>();

        // Byte 0 is not read here; six bytes of eight entries each give lamps 1 to 48.
        List<Integer> indexList = Arrays.asList(1, 2, 3, 4, 5, 6);
        for (int i = 0; i < indexList.size(); i++) {
            byte single = bytes[indexList.get(i)];
            byte[] singleByte = parseByteToArray(single);
            for (int j = 0; j < singleByte.length; j++) {
                if (singleByte[j] == 1) {
                    // The lamp number is the byte position times 8, plus the entry index, plus 1.
                    // For example, entry 3 of the array for bytes[2] (i = 1) gives 1*8+3+1 = 12.
                    int a = i * 8 + j + 1;
                    activeLightList.add(a);
                }
            }
        }
        return activeLightList;
    }

    /**
     * receive must hold at least 12 bytes because byte 11 is read; a shorter array throws
     * ArrayIndexOutOfBoundsException. doorB, doorBCloseDelay and doorBVoice are not touched here
     * and keep their earlier values.
     */
    @Override
    public void setBytes(byte[] receive) {
        // 1 ==> 48 激活灯
        this.activeLight = getActiveList(receive);

        // Each flag is 1 when its mask bit is set in the byte and 0 otherwise; byte 7 bit 0 is up
        // and bit 1 is down.
        this.up = (byte) (receive[7] & BIT_0_TRUE) == BIT_0_TRUE ? 1 : 0;
        this.down = (byte) (receive[7] & BIT_1_TRUE) == BIT_1_TRUE ? 1 : 0;

        // Bit 2 (opening) wins over bit 3 (closing): with both set, doorA is 1, and with neither
        // set, it is 0.
        if ((byte) (receive[7] & BIT_2_TRUE) == BIT_2_TRUE) {
            this.doorA = 1;
        } else if ((byte) (receive[7] & BIT_3_TRUE) == BIT_3_TRUE) {
            this.doorA = 2;
        } else {
            this.doorA = 0;
        }

        // Bit 7 of byte 7 gives the door A close-delay flag; bits 4, 5 and 6 of the same byte are
        // read further down.
        this.doorACloseDelay = (byte) (receive[7] & BIT_7_TRUE) == BIT_7_TRUE ? 1 : 0;

        // Byte 11 uses the same priority: bit 0 gives 1, otherwise bit 1 gives 2, otherwise 0.
        if ((byte) (receive[11] & BIT_0_TRUE) == BIT_0_TRUE) {
            this.doorAVoice = 1;
        } else if ((byte) (receive[11] & BIT_1_TRUE) == BIT_1_TRUE) {
            this.doorAVoice = 2;
        } else {
            this.doorAVoice = 0;
        }


        this.alarmBell = (byte) (receive[7] & BIT_4_TRUE) == BIT_4_TRUE ? 1 : 0;
        this.emergency = (byte) (receive[7] & BIT_5_TRUE) == BIT_5_TRUE ? 1 : 0;
        this.directDriving = (byte) (receive[8] & BIT_0_TRUE) == BIT_0_TRUE ? 1 : 0;
        this.driver = (byte) (receive[8] & BIT_1_TRUE) == BIT_1_TRUE ? 1 : 0;
        this.fanBtn = (byte) (receive[8] & BIT_4_TRUE) == BIT_4_TRUE ? 1 : 0;
        this.light = (byte) (receive[8] & BIT_5_TRUE) == BIT_5_TRUE ? 1 : 0;
        this.fireControl = (byte) (receive[8] & BIT_6_TRUE) == BIT_6_TRUE ? 1 : 0;

        this.mcuUpdateForbidden = (byte) (receive[9] & BIT_0_TRUE) == BIT_0_TRUE ? 1 : 0;
        this.arrive = (byte) (receive[7] & BIT_6_TRUE) == BIT_6_TRUE ? 1 : 0;
        this.arriveAlarm = (byte) (receive[9] & BIT_1_TRUE) == BIT_1_TRUE ? 1 : 0;
        this.saveEnergy = (byte) (receive[9] & BIT_2_TRUE) == BIT_2_TRUE ? 1 : 0;
        this.powerSupply = (byte) (receive[9] & BIT_4_TRUE) == BIT_4_TRUE ? 1 : 0;

        // baudRate comes from entries 7, 6 and 5 of the array for byte 9. They are combined by
        // parseBytesToInt with a leading zero byte.
        byte[] parsebyte = parseByteToArray(receive[9]);
        this.baudRate = parseBytesToInt((byte) 0,
                parsebyte[7], parsebyte[6], parsebyte[5]);

        // The byte is sign-extended, so raw values 0x80 to 0xFF become -128 to -1.
        this.ardBattery = receive[10];


    }


    /**
     * Copies every field from the given instance. The lamp list reference is assigned rather than
     * copied, so both objects then share one list.
     */
    public void setData(ReceiveModelCalledElevator receiveModelCalledElevator) {
        this.activeLight = receiveModelCalledElevator.getActiveLight(); //激活灯号列表
        this.doorACloseDelay = receiveModelCalledElevator.getDoorACloseDelay();// 主门延时关门设置
        this.doorBCloseDelay = receiveModelCalledElevator.getDoorBCloseDelay();// 副门延时关门设置

        this.emergency = receiveModelCalledElevator.getEmergency();
        this.alarmBell = receiveModelCalledElevator.getAlarmBell();

        this.doorAVoice = receiveModelCalledElevator.getDoorAVoice(); // 轿门语音报站 1：片区1  2：片区2
        this.doorBVoice = receiveModelCalledElevator.getDoorBVoice(); // 主副门语音报站 1：片区1  2：片区2
        this.doorA = receiveModelCalledElevator.getDoorA(); // 主门状态  1：门打开中   2：门关闭中 0：不动
        this.doorB = receiveModelCalledElevator.getDoorB();// 副门状态  1：门打开中   2：门关闭中 0：不动

        this.up = receiveModelCalledElevator.getUp();
        this.down = receiveModelCalledElevator.getDown();
        this.fanBtn = receiveModelCalledElevator.getFanBtn();
        this.light = receiveModelCalledElevator.getLight();
        this.fireControl = receiveModelCalledElevator.getFireControl();
        this.driver = receiveModelCalledElevator.getDriver();
        this.directDriving = receiveModelCalledElevator.getDirectDriving();
        this.mcuUpdateForbidden = receiveModelCalledElevator.getMcuUpdateForbidden();
        this.arrive = receiveModelCalledElevator.getArrive();// 到站
        this.saveEnergy = receiveModelCalledElevator.getSaveEnergy(); // 节能状态   0：关  1：开
        this.arriveAlarm = receiveModelCalledElevator.getArriveAlarm(); // 到站钟
        this.ardBattery = receiveModelCalledElevator.getArdBattery(); // 电池剩余电量
        this.powerSupply = receiveModelCalledElevator.getPowerSupply(); // 供电电源
        this.baudRate = receiveModelCalledElevator.getBaudRate(); // 波特率
    }

    @Override
    public byte getSendModelHeadFrame() {
        // Returns 0x03, not this frame's own head byte 0x02.
        return 0x03;
    }
}
