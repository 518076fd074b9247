/*
 * Builds outgoing send models for calling the elevator, test frames, reading and writing the
 * registration code, and a multi-step MCU firmware update. The elevator call frame copies its
 * flags from an ElevatorCallback that must first be supplied through setStatus. The update is a
 * state machine kept in sendStep and packageIndex. Each createUpdateFrame call returns the next
 * frame in the sequence: bootloader entry, update start, header package 0, each firmware chunk,
 * then a closing blank package. The last step resets the state and clears the MCU-updating flag in
 * AppState.
 */
package app.frame.send;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.communication.factory.model.BaseSendModel;
import com.welvodor.iot.communication.factory.model.SendModelCallElevator;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdatePackage;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStart;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStartBootloader;
import com.welvodor.iot.communication.factory.model.SendModelReadRegCode;
import com.welvodor.iot.communication.factory.model.SendModelTest;
import com.welvodor.iot.communication.factory.model.SendModelWriteRegCode;
import com.welvodor.iot.model.AssetFileModelInfo;
import com.welvodor.iot.model.RegCodeModel;

import app.crash.CrashReporterFactory;
import app.device2.FileUtils;
import app.iot.service.ElevatorCallback;
import app.serial.protocol.FrameCodec;
import app.settings.AppState;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class SendFrameFactory {

    public ElevatorCallback status;

    // 对于MCU升级而言 读取文件  到内存中
    public FileUtils fileLoader = new FileUtils();
    public byte[][] packages;
    /**
     * Reused 256-byte buffer that step 4 fills with 0xFF bytes as the payload of the closing
     * package.
     */
    public byte[] blankData = new byte[256];

    /**
     * Index of the next firmware chunk in packages to send during step 3; only step 4 resets it to
     * 0.
     */
    public AtomicInteger packageIndex = new AtomicInteger();
    /**
     * The value before a call selects the frame: 1 gives the start frame, 2 the package 0 header,
     * 3 a firmware chunk and 4 the closing frame. Any other value, including the initial 0,
     * restarts with the bootloader frame.
     */
    public AtomicInteger sendStep = new AtomicInteger();

    public SendFrameFactory() {

    }

    /**
     * Reads status, so setStatus must run first, or a null status throws NullPointerException
     * here. Door A and door B take the same open, close and close-delay values from status.
     */
    public BaseSendModel createCallElevatorModel() {

        SendModelCallElevator sendModelCallElevator = new SendModelCallElevator();
        sendModelCallElevator.setFanBtn(status.isFanOn());
        sendModelCallElevator.setLight(status.isLightOn());
        sendModelCallElevator.setOpenDoorA(status.isOpenDoor());
        sendModelCallElevator.setOpenDoorB(status.isOpenDoor());
        sendModelCallElevator.setCloseDoorA(status.isCloseDoor());
        sendModelCallElevator.setCloseDoorB(status.isCloseDoor());
        sendModelCallElevator.setCallFloor(status.getCallFloor());
        sendModelCallElevator.setDoorState(status.getDoorState());
        sendModelCallElevator.setDoorACloseDelay(status.isOpenDoorDelay());
        sendModelCallElevator.setDoorBCloseDelay(status.isOpenDoorDelay());
        sendModelCallElevator.setAndroidShutDownForbidden(status.isShutdownForbidden());
        return sendModelCallElevator;
    }

    public BaseSendModel createTestModel(ModelTest atest) {

        SendModelTest asend = new SendModelTest();
        asend.setModelTest(atest);

        return asend;
    }

    public BaseSendModel createReadRegCodeModel() {

        SendModelReadRegCode asendModelReadRegCode = new SendModelReadRegCode();
        return asendModelReadRegCode;
    }

    // 单片机升级 发送帧, sendStep 1 2 3 4 分别表示各个阶段
    public BaseSendModel createUpdateFrame(boolean startBootLoader) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("alexFrameFactory", "createUpdateFrame"
                + startBootLoader + "sendStep.get()" + sendStep.get(), 3);
        // Passing true restarts the sequence whatever step was in progress and leaves sendStep at
        // 1, so the next call with false sends the start frame.
        if (startBootLoader) {
            // 先 进入 Bootloader 的指令
            sendStep.set(1);// 切换状态
            SendModelMcuUpdateStartBootloader startBootloader = new SendModelMcuUpdateStartBootloader();
            return startBootloader;
        } else if (sendStep.get() == 1) {
            // 发送 MCU 升级 开始的指令
            SendModelMcuUpdateStart modelMcuUpdateStart = new SendModelMcuUpdateStart();
            modelMcuUpdateStart.setStartUpdate(true);
            sendStep.getAndIncrement();// 传出状态
            return modelMcuUpdateStart;
        } else if (sendStep.get() == 2) { // 进行 pkg0 的数据发送
            SendModelMcuUpdatePackage sendModelMcuUpdatePackage = new SendModelMcuUpdatePackage();
            // The firmware is loaded and split into chunks here, once per update run; step 3
            // depends on this step having filled packages.
            AssetFileModelInfo assetFileModelInfo = fileLoader.loadFirmwareAsset();
            packages = assetFileModelInfo.getSpiltArrays();
            // pkg0 数据 准备
            SendModelMcuUpdatePackage.UpdatePackage0 updatePackage0 = new SendModelMcuUpdatePackage.UpdatePackage0();
            updatePackage0.setTotalPackageLength(assetFileModelInfo.getTotalLength());
            // The value passed to setCrc32 comes from FrameCodec.crc16 over the whole firmware
            // image and its total length.
            updatePackage0.setCrc32(FrameCodec.crc16(assetFileModelInfo.getTotalBytes(), assetFileModelInfo.getTotalLength()));
            updatePackage0.setVersionCode(1);
            updatePackage0.setPackageAddress(0x2A00);
            // pkg0 准备
            sendModelMcuUpdatePackage.setUpdatePackage0(updatePackage0);
            // The header goes out as package number 0 with a data length field of 0.
            short packageNumber = 0;
            sendModelMcuUpdatePackage.setPackageNumber(packageNumber);   // 升级包序号
            byte packageLength = 0; // 升级包数据长度
            sendModelMcuUpdatePackage.setPackageLength(packageLength);

            sendStep.getAndIncrement();
            return sendModelMcuUpdatePackage;
        } else if (sendStep.get() == 3) {  // 发送 数据帧
            SendModelMcuUpdatePackage sendModelMcuUpdatePackage = new SendModelMcuUpdatePackage();
            // 当前 index 一直在 + 1
            if (packageIndex.get() == packages.length - 1) { //  一直到了最后一个元素  应该指向 此帧的发送
                // The check runs before sending, so the chunk at the last index still goes out in
                // this call and only the next call reaches step 4. With 3 chunks, indexes 0, 1 and
                // 2 are sent as package numbers 1, 2 and 3, and the third call moves sendStep to
                // 4.
                sendStep.getAndIncrement();
            }
            byte packageLength = 1; // 升级包数据长度
            sendModelMcuUpdatePackage.setPackageLength(packageLength);
            sendModelMcuUpdatePackage.setPackageData(packages[packageIndex.get()]);//数据赶紧 分配
            packageIndex.getAndIncrement();
            // The number is read after incrementing, so chunk numbers start at 1 and 0 stays
            // reserved for the header.
            sendModelMcuUpdatePackage.setPackageNumber((short) packageIndex.get());
            return sendModelMcuUpdatePackage;

        } else if (sendStep.get() == 4) {// 发送有效数据帧之后 置成0
            // 发送 最后 的  固定数据帧
            packageIndex.set(0);// 把发送数据帧的序列 置成 0  后续 可以继续发送
            // Resetting the index and step before building the frame lets the next update start
            // again from the bootloader frame. The closing package carries number -1 with a length
            // field of 0.
            sendStep.set(0); // 进入最初状态
            AppState.getInstance().setMcuUpdating(false);
            SendModelMcuUpdatePackage sendModelMcuUpdatePackage = new SendModelMcuUpdatePackage();
            byte packageLength = 0; // 升级包数据长度
            sendModelMcuUpdatePackage.setPackageLength(packageLength);
            short packageNumber = -1;
            sendModelMcuUpdatePackage.setPackageNumber(packageNumber);   // 升级包序号  默认为-1
            Arrays.fill(blankData, (byte) -1);
            // blankData 或得到 256 个 byte
            sendModelMcuUpdatePackage.setPackageData(blankData);
            return sendModelMcuUpdatePackage;
        } else {
            // Reached when sendStep is 0 or out of range, so a call with false while idle behaves
            // like a call with true.
            return createUpdateFrame(true);
        }
    }

    public BaseSendModel createWriteRegCodeModel() {
        SendModelWriteRegCode asendModelWriteRegCode = new SendModelWriteRegCode();

        RegCodeModel regcode = AppState.getInstance().getRegCode();
        // Returns null when AppState holds no registration code, so callers must check the result
        // before sending.
        if (regcode == null) {
            return null;
        } else {
            StringBuilder newRegcode = new StringBuilder();
            // The fields are joined as comma-separated key=value pairs in a fixed order: error,
            // BSN, LoginCode, SystemDate, RandomNumber, MAC.
            newRegcode.append("error=").append(regcode.getError()).append(",BSN=").append
                    (regcode.getSn()).append(",LoginCode=").append(regcode.getRealRegcode()).append
                    (",SystemDate=").append(regcode.getDate()).append(",RandomNumber=").append
                    (regcode.getRandomCode()).append(",MAC=").append(regcode.getMac());
            asendModelWriteRegCode.setRegcode(newRegcode.toString());
        }

        return asendModelWriteRegCode;
    }

    /**
     * Must be called before createCallElevatorModel, which reads every flag from this callback.
     */
    public void setStatus(ElevatorCallback status) {
        this.status = status;
    }
}
