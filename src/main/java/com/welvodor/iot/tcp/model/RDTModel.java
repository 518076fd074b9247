/*
 * Turns an elevator status snapshot into the fixed byte layouts of the real-time report. The
 * constructor takes a data tag and copies values from an ElevatorAllRunningInfo, the app state and
 * the network helpers into plain int and long fields. getData with the same tag then packs those
 * fields into a byte array: 16 bytes for tag 1, 8 bytes for tag 5, and an empty array for any
 * other tag. Flag fields hold 0 or 1 and are joined into bit strings, which bit2int turns into
 * single bytes. equals compares all fields except reportTime, and compares the floor name only
 * when both sides are non-null.
 */
package com.welvodor.iot.tcp.model;

import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;

import app.settings.AppState;
import app.util.core.ByteUtils;
import app.device2.AppLog;
import app.device2.NetworkUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class RDTModel {
    /**
     * Floor label shown to users. A null from the source is stored as an empty string, and only
     * the first three characters reach the packet.
     */
    private String displayFloorName;
    /**
     * Packet direction code 0, 1 or 2, packed into the two lowest bits of status byte 2.
     */
    private int direction;
    /**
     * Door state copied as is from the IoT door state and packed into two bits of status byte 2.
     */
    private int doorState;
    private int maintenanceState;   //检测
    private int runState;   //旅客
    private int powerInterruption;  //断电
    private int hasPeople;
    private int lockState;  //锁梯
    private int overSpeedState;
    private int fireStatus;
    private int gateRegionp;    //开锁区
    private int overload;
    private int fullload;
    private int elevPassword;
    private int serialPortState;
    private int voiceReq;
    private int faultTrapped;
    private int errorCode;
    private long reportTime;
    /**
     * Network type in the packet's own numbering from getNetType, or whatever setNetInfo last set.
     */
    private int netType;
    /**
     * Absolute dBm value when netType is 3, otherwise the signal level reported by NetworkUtil.
     */
    private int signalIntensity;
    /**
     * Packed by getTag5Data as four bytes each, running time first and frequency second.
     */
    private long allRunningTime;
    private long allRunningFrequency;
    /**
     * @param dataTag 数据标识：1 实时数据，5 载入运行时间和频率
     */
    public RDTModel(int dataTag, ElevatorAllRunningInfo mElevatorInfo){
        // Any tag other than 1 or 5 fills nothing, so the numbers stay 0 and displayFloorName
        // stays null.
        setValue(dataTag,mElevatorInfo);
    }
    private void setValue(int dataTag, ElevatorAllRunningInfo mElevatorInfo) {
        switch (dataTag){
            case 1:
                // 实时数据
                setTag1Value(mElevatorInfo);
                break;
            case 5:
                // 载入运行时间和频率
                setTag5Value(mElevatorInfo);
                break;
        }
    }

    // 实时状态
    private void setTag1Value(ElevatorAllRunningInfo mElevatorInfo) {
        //当前层显(用户自定义)
        displayFloorName = mElevatorInfo.getDisplayFloor()==null?"":mElevatorInfo.getDisplayFloor();
        //方向
        mElevatorInfo.getArrowDisplay();
        // Arrow values 0, 3 and 4 map to direction 0, 2 and 1. Any other value leaves direction at
        // its initial 0.
        if (mElevatorInfo.getArrowDisplay()==0){
            direction = 0;
        }else if (mElevatorInfo.getArrowDisplay()==3){
            direction = 2;
        }else if (mElevatorInfo.getArrowDisplay()==4){
            direction = 1;
        }
        //门状态：0 - 关门、1 - 开门
        doorState = mElevatorInfo.getIotDoorState();
        // 检测状态： 维护：1    使用：0 - 电梯至少有一人使用过
        //6 检修,7 司机状态;10 锁梯
        if (mElevatorInfo.getElevatorState()==6){
            // Each elevator state sets one flag: 6 maintenance, 7 run, 10 lock, 1 overload, 2 full
            // load, and 3 or 13 fire. The state is a single value, so at most one of these flags
            // is 1.
            maintenanceState = 1;
        }else {
            maintenanceState = 0;
        }

        if (mElevatorInfo.getElevatorState()==7){
            runState = 1;
        }else {
            runState = 0;
        }
        //断电状态：0 - 正常   其他 - 断电
        if (AppState.getInstance().isPowerFailure()){
            // Power failure is read from the shared app state, not from the elevator info.
            powerInterruption = 1;
        }else {
            powerInterruption = 0;
        }
        //电梯是否有人：无人：0    有人：1
        hasPeople = 0;
        //锁梯：正常：0  锁梯：1(用户锁定)
        if (mElevatorInfo.getElevatorState()==10){
            lockState = 1;
        }else {
            lockState = 0;
        }
        //超速：正常：0  超速：1(快于设定速度)
        overSpeedState = 0;
        //消防状态：正常：0  消防：1
        if (mElevatorInfo.getElevatorState()==3||mElevatorInfo.getElevatorState()==13){
            fireStatus = 1;
        }else {
            fireStatus = 0;
        }
        //超载
        if(mElevatorInfo.getElevatorState()==1){
            overload = 1;
        }else {
            overload = 0;
        }
        //满载
        if(mElevatorInfo.getElevatorState()==2){
            fullload = 1;
        }else {
            fullload = 0;
        }
        //电梯密码：0：无密码 1：有密码(联动规则配的)
        elevPassword = 0;
        //交旅状态： 是：1  否：0
        serialPortState = 0;
        //一键语音请求:有：1  否：0
        voiceReq = 0;
        //被困:否：0  是：1
        if (AppState.getInstance().getUploadEvent().getAutoHelpEventCode()!=0L){
            // Any non-zero auto-help event code in the pending upload event counts as trapped.
            faultTrapped = 1;
        }else {
            faultTrapped = 0;
        }

        // getTimeInMillis gives the same epoch instant whatever zone the Calendar uses, so the
        // GMT+08:00 zone by itself does not change the value.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        long timeInMillis = instance.getTimeInMillis()/1000L;
        // Adding 28800 seconds makes the count read as UTC+8 wall-clock time. For example, epoch
        // second 0 becomes 28800.
        reportTime = timeInMillis + 28800L;//8 * 60 * 60 = +28800
        //故障代码,没有则为0
        if (mElevatorInfo.getControlCabinetErrorCode()!=0){
            // The control cabinet code takes priority over the door code. When both are 0,
            // errorCode keeps its initial 0.
            errorCode = mElevatorInfo.getControlCabinetErrorCode();
        }else if (mElevatorInfo.getDoorErrorCode()!=0){
            errorCode = mElevatorInfo.getDoorErrorCode();
        }


        //获取网络类型
        int curNetType = NetworkUtil.getNetworkType(ADPlayerApp.getAppContext());
        netType = getNetType(curNetType);
        // Packet type 3 comes from source type 1. For that type the signal is stored as an
        // absolute value, so -65 dBm becomes 65.
        if (netType == 3){
            int signalStrength = NetworkUtil.getSignalStrength(ADPlayerApp.getAppContext());
            signalStrength = Math.abs(signalStrength);
            signalIntensity = signalStrength;
        }else {
            int mSiganlLevel = NetworkUtil.getSignalLevel();
            signalIntensity = mSiganlLevel;
        }
    }

    /**
     * 转换网络类型
     * @param networkType 源网络类型
     * @return 新的网络类型
     */
    private int getNetType(int networkType){
        // Maps the NetworkUtil type to the packet code: 1 to 3, 3 to 2, 4 to 5, 5 to 6, and 2 or
        // any unknown value to 1.
        int ret;
        switch (networkType){
            case 1:
                ret = 3;
                break;
            case 3:
                ret = 2;
                break;
            case 4:
                ret = 5;
                break;
            case 5:
                ret = 6;
                break;
            case 2:
            default:
                ret = 1;
                break;
        }
        return ret;
    }

    //TODO 载入运行时间和更改频率
    private void setTag5Value(ElevatorAllRunningInfo mElevatorInfo) {
    }

    /**
     * 获取对应内容字节数据
     */
    public byte[] getData(int dataTag){
        switch (dataTag){
            case 1:
                // 实时数据
                return getTag1Data();
            case 5:
                // 载入运行时间和频率
                return getTag5Data();
            default:
                return new byte[0];
        }
    }

    /**
     *
     * @return 实时数据
     */
    public byte[] getTag1Data(){
        // Layout: bytes 0-1 storage percent (always 0), 2 status bits, 3 state bits, 4 second
        // state byte, 5-8 report time, 9 net type, 10 signal, 11-12 error code, 13-15 floor label.
        // The index ends at 13 before the label, and the three label slots bring it to the array
        // size of 16.
        int dataLen = 16;
        byte[] data = new byte[dataLen];
        int index = 0;
        //数据存储百分比 0 - 100
        byte[] percent = ByteUtils.intToBytesBE(0, 2);
        data[index++] = percent[0];
        data[index++] = percent[1];
        //方向
        String directionStr = Integer.toBinaryString(direction);
        directionStr = add0ForNum(directionStr,2);
        //门状态：1 - 开门   0 - 关门
        String doorStateStr = Integer.toBinaryString(doorState);
        doorStateStr = add0ForNum(doorStateStr,2);
        // Bits from high to low are people, power, run, maintenance, two door bits, then two
        // direction bits. For example, power 1, door 1 and direction 2 give "01000110", which is
        // 70.
        String S = ""+hasPeople+powerInterruption+runState+maintenanceState+doorStateStr+directionStr;
        byte[] byte2 = ByteUtils.intToBytesBE(bit2int(S), 1);
        data[index++] = byte2[0];

        //电梯状态
        String E = ""+serialPortState+elevPassword+fullload+overload+gateRegionp+fireStatus+overSpeedState+lockState;
        // Bits from high to low are serial port, password, full load, overload, gate region, fire,
        // overspeed, then lock. For example, only fire set gives "00000100", which is 4.
        byte[] byte3 = ByteUtils.intToBytesBE(bit2int(E), 1);
        data[index++] = byte3[0];

        //电梯状态2
        String O = "000000"+voiceReq+faultTrapped;
        // Six zero bits come first, then voice request, then trapped as the lowest bit, so trapped
        // alone gives 1.
        byte[] byte4 = ByteUtils.intToBytesBE(bit2int(O), 1);
        data[index++] = byte4[0];

        // 数据上报时间（秒，东八区）
        byte[] time = ByteUtils.longToBytesBE(reportTime);
        // Only the first four bytes of longToBytesBE's result are copied into bytes 5-8.
        data[index++] = time[0];
        data[index++] = time[1];
        data[index++] = time[2];
        data[index++] = time[3];

        //网络类型
        byte[] signalType = ByteUtils.intToBytesBE(netType, 1);
        data[index++] = signalType[0];

        //信号强度：wifi时为信号值(dBm)的绝对值，其他为信号格数
        byte[] signalIntensityByte = ByteUtils.intToBytesBE(signalIntensity, 1);
        data[index++] = signalIntensityByte[0];

        //故障代码,没有则为0
        byte[] errorCodeByte = ByteUtils.intToBytesBE(errorCode, 2);
        // The error code is written as two bytes in big-endian order.
        data[index++] = errorCodeByte[0];
        data[index++] = errorCodeByte[1];

        //当前层显(用户自定义)，最多三个字符，不足以空格补齐
        if (!TextUtils.isEmpty(displayFloorName)){
            // Each character present fills its slot, and the later slots are first filled with
            // space (32). So "B1" gives 'B', '1', ' '. Characters past the third are dropped, and
            // an empty or null name leaves all three bytes 0.
            char[] chars = displayFloorName.toCharArray();
            if (chars.length>=1){
                byte[] byteChar1 = ByteUtils.intToBytesBE(chars[0], 1);
                data[index] = byteChar1[0];
                byte[] byteChar2 = ByteUtils.intToBytesBE(32, 1);
                data[index + 1] = byteChar2[0];
                byte[] byteChar3 = ByteUtils.intToBytesBE(32, 1);
                data[index + 2] = byteChar3[0];
            }
            if (chars.length>=2){
                byte[] byteChar = ByteUtils.intToBytesBE(chars[1], 1);
                data[index + 1] = byteChar[0];
                byte[] byteChar2 = ByteUtils.intToBytesBE(32, 1);
                data[index + 2] = byteChar2[0];
            }
            if (chars.length>=3){
                byte[] byteChar = ByteUtils.intToBytesBE(chars[2], 1);
                data[index + 2] = byteChar[0];
            }
        }
        return data;
    }
    /**
     *
     * @return 载入运行时间和频率
     */
    public byte[] getTag5Data(){
        // Two four-byte fields, time then frequency, each copied from the first four bytes of
        // longToBytesBE's result.
        int dataLen = 8;
        byte[] data = new byte[dataLen];
        int index = 0;

        //运行时间 4 Byte Integer 电梯正常运行时间
        byte[] dataTime = ByteUtils.longToBytesBE(allRunningTime);
        data[index++] = dataTime[0];
        data[index++] = dataTime[1];
        data[index++] = dataTime[2];
        data[index++] = dataTime[3];

        // 频率 4 Byte Integer 启梯频率
        byte[] dataFrequency = ByteUtils.longToBytesBE(allRunningFrequency);
        data[index++] = dataFrequency[0];
        data[index++] = dataFrequency[1];
        data[index++] = dataFrequency[2];
        data[index++] = dataFrequency[3];
        return data;
    }

    /**
     * Replaces the network values read during construction. equals and getTag1Data then use the
     * new values.
     */
    public void setNetInfo(int netType,int signalStrength){
        this.netType = netType;
        this.signalIntensity = signalStrength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RDTModel rdtModel = (RDTModel) o;

        // A null floor name on either side skips the name check entirely.
        if (displayFloorName != null && rdtModel.displayFloorName != null) {
            if (!displayFloorName.equals(rdtModel.displayFloorName)) return false;
        }

        if (direction != rdtModel.direction) return false;
        if (doorState != rdtModel.doorState) return false;
        if (maintenanceState != rdtModel.maintenanceState) return false;
        if (runState != rdtModel.runState) return false;
        if (powerInterruption != rdtModel.powerInterruption) return false;
        if (hasPeople != rdtModel.hasPeople) return false;
        if (lockState != rdtModel.lockState) return false;
        if (overSpeedState != rdtModel.overSpeedState) return false;
        if (fireStatus != rdtModel.fireStatus) return false;
        if (gateRegionp != rdtModel.gateRegionp) return false;
        if (overload != rdtModel.overload) return false;
        if (fullload != rdtModel.fullload) return false;
        if (elevPassword != rdtModel.elevPassword) return false;
        if (serialPortState != rdtModel.serialPortState) return false;
        if (voiceReq != rdtModel.voiceReq) return false;
        if (faultTrapped != rdtModel.faultTrapped) return false;
        if (errorCode != rdtModel.errorCode) return false;
        if (netType != rdtModel.netType) return false;
        if (allRunningTime != rdtModel.allRunningTime) return false;
        if (allRunningFrequency != rdtModel.allRunningFrequency) return false;
        return signalIntensity == rdtModel.signalIntensity;
    }

    @Override
    public String toString() {
        return "RDTModel{" +
                "displayFloorName='" + displayFloorName + '\'' +
                ", direction=" + direction +
                ", doorState=" + doorState +
                ", maintenanceState=" + maintenanceState +
                ", runState=" + runState +
                ", powerInterruption=" + powerInterruption +
                ", hasPeople=" + hasPeople +
                ", lockState=" + lockState +
                ", overSpeedState=" + overSpeedState +
                ", fireStatus=" + fireStatus +
                ", gateRegionp=" + gateRegionp +
                ", overload=" + overload +
                ", fullload=" + fullload +
                ", elevPassword=" + elevPassword +
                ", serialPortState=" + serialPortState +
                ", voiceReq=" + voiceReq +
                ", faultTrapped=" + faultTrapped +
                ", errorCode=" + errorCode +
                ", reportTime=" + reportTime +
                ", netType=" + netType +
                ", signalIntensity=" + signalIntensity +
                ", allRunningTime=" + allRunningTime +
                ", allRunningFrequency=" + allRunningFrequency +
                '}';
    }
    /**
     * 二进制字符串转int
     */
    private static int bit2int(String bit_str){
        // Reads the string right to left, weighting each digit by a rising power of two: "101"
        // gives 1 + 0 + 4 = 5. A non-digit character is logged and the sum built so far is
        // returned. An empty string gives 0.
        int value=0;
        try {
            int len=bit_str.length()-1;
            int temp=0;
            for(int i=len; i>=0; i--, temp++){
                value+=Integer.parseInt(""+bit_str.charAt(i))*Math.pow(2, temp);
            }
        } catch (NumberFormatException e) {
            AppLog.error("【IOT】RDTModel "+"二进制字符串转int失败，原因："+e.getMessage());
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 补零
     */
    private static String add0ForNum(String num, int NUM) {
        // Prepends zeros until the string is NUM characters long, so "1" with NUM 2 becomes "01".
        // Strings already NUM or longer come back unchanged.
        int len = num.length();
        if (len < NUM) {
            for (int i = len; i < NUM; i++) {
                StringBuffer s1 = new StringBuffer();
                s1.append("0").append(num);
                num = s1.toString();
            }
        }
        return num;
    }

}
