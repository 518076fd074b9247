/*
 * Drives request/reply traffic with an MCU over a serial port. initSerialPort opens the port and
 * starts a send thread and a read thread. Each send method takes a model from the worker, records
 * it in sendingMap under its head byte and queues it. The send thread frames and writes each
 * model, then arms a per-head-byte timeout whose expiry leads to retries in onSendTimeout. The
 * read thread cuts frames out of the byte stream, clears the matching pending entry and timer, and
 * passes parsed models to the worker. Update replies drive restarts through AppState's updating
 * flag.
 */
package app.serial.protocol;

import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.R;
import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.communication.factory.model.BaseSendModel;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdatePackage;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStart;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStartBootloader;
import com.welvodor.iot.communication.factory.model.SendModelTest;
import com.welvodor.iot.communication.parser.model.BaseReceiveModel;
import com.welvodor.iot.communication.parser.model.ReceiveModelTest;
import com.welvodor.iot.communication.parser.model.ReceiveModelUpdateCallBack;

import app.settings.AppState;
import app.crash.CrashReporterFactory;
import app.frame.receive.ReceiveFrameParser;
import app.iot.service.ElevatorCallback;
import communicate.worker.CommunicateWorker;
import app.device2.AppLog;
import app.core.main.util.timer.PortWatcher;
import app.core.main.util.timer.SendTimeoutTask;
import app.core.main.util.timer.SendTimer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import third.SoCallBack;

/**
 * 与MCU的串口通信
 */

public class McuSerialController implements SendTimer.TimeoutListener {
    private PortWatcher portWatcher;
    /**
     * 串口数写入线程类
     */
    private SendThread sendThread;
    /**
     * 串口读取线程类
     */
    private ReceiveThread readThread;
    /**
     * 最后发送的数据帧
     */
    private BaseSendModel lastSentModel;
    /**
     * 发送等待列表
     */
    private Map<Byte, BaseSendModel> sendingMap = Collections.synchronizedMap(new HashMap<Byte, BaseSendModel>());

    /**
     * 接收MCU回复消息分发类
     */
    private CommunicateWorker worker = new CommunicateWorker();

    /**
     * 串口数据接收解析类，翻译真实含义
     */
    private ReceiveFrameParser receiveParser = new ReceiveFrameParser();


    /**
     * 初始化串口
     */
    public void initSerialPort() {
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        String[] allDevices = serialPortFinder.getAllDevices();//设备
        String[] allDevicesPath = serialPortFinder.getAllDevicePaths();//设备
        // With no serial devices, it reports and returns without creating either thread.
        if (allDevices.length == 0 || allDevicesPath.length == 0) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", ADPlayerApp.getAppContext().getString(R.string.no_serial_exit), 3);
            return;
        }

        AppLog.infoWithTag("demoMcuSerialPort", "设备名称" + Arrays.asList(allDevices).toString());
        AppLog.infoWithTag("demoMcuSerialPort", "设备挂载地址" + Arrays.asList(allDevicesPath).toString());
        try {
            // Uses the first path by default, switching to the first one that contains "ttyS1".
            int usePathPosition = 0;
            for (int i = 0; i < allDevicesPath.length; i++) {
                if (!TextUtils.isEmpty(allDevicesPath[i]) && allDevicesPath[i].contains("ttyS1")) {
                    usePathPosition = i;
                    break;
                }
            }
            // The open result is only reported; both threads start either way.
            boolean openSerialPortResult = openSerialPort(allDevicesPath[usePathPosition]);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "开启串口通讯 使用串口" + allDevicesPath[usePathPosition] + "     openSerialPortResult:" + openSerialPortResult, 3);
            sendThread = new SendThread();
            readThread = new ReceiveThread();
            sendThread.start();
            readThread.start();
        } catch (Exception e) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", ADPlayerApp.getAppContext().getString(R.string.open_serial_fail) + e.toString(), 3);
        }
        // Queues a register-read poll as the first frame. This relies on sendThread having been
        // created inside the try block.
        sendPollState();
    }

    /**
     * 开启串口
     */
    private boolean openSerialPort(String path) {
        // Reports success only when openPort returns exactly 1.
        return SoCallBack.openPort(path, 115200, 8, 1, 'E') == 1;
    }


    public void sendStatusRequest() {
        lastSentModel = worker.getCallElevatorModel();
        // Keying by head byte lets dispatchFrame find this request from the reply's
        // getSendModelHeadFrame. A still-pending frame with the same head byte is overwritten, so
        // only one request per head byte is awaited at a time.
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        // Requires initSerialPort to have created sendThread first.
        sendThread.enqueue(lastSentModel);
    }

    public void sendHeartbeat(int time) {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }

    public void sendVersionQuery() {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }

    public void requestUpdate() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "answerUpdateMcu", 3);
        // dispatchFrame calls this again after update replies while updating, or after an app
        // error has been reported.
        lastSentModel = worker.getUpdateFrame(false);
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }

    public void startUpdate() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "startUpdateMcu" + AppState.getInstance().isMcuUpdating(), 3);
        // The flag turns repeat calls into no-ops during an update. It is set before queuing;
        // within this class, only onSendTimeout on an update frame and dispatchFrame clear it.
        if (!AppState.getInstance().isMcuUpdating()) {
            AppState.getInstance().setMcuUpdating(true);
            lastSentModel = worker.getUpdateFrame(true);
            sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
            sendThread.enqueue(lastSentModel);
        }
    }

    public void sendQueryStatus(int type) {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendReadRegister(int register) {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendSetParameter(int parameter) {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendPollState() {
        // Uses the read-register model, whereas most other send methods use the call-elevator
        // model.
        lastSentModel = worker.getReadRegCodeModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendRebootCommand() {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendResetCommand() {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendInfoQuery() {
        lastSentModel = worker.getCallElevatorModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }


    public void sendTestModel(ModelTest modelTest) {
        // 测试帧不加入等待列表
        lastSentModel = worker.getTestSendModel(modelTest);
        // Not recorded in sendingMap, so no reply removes it; SendThread also arms no timer for
        // SendModelTest frames.
        sendThread.enqueue(lastSentModel);
    }


    public void setModelListener(ElevatorCallback listenerCallback) {
        // The worker keeps this callback and receives every parsed reply from dispatchFrame.
        worker.setCallback(listenerCallback);
    }

    public void sendCalibration() {
        lastSentModel = worker.getWriteRegCodeModel();
        sendingMap.put(lastSentModel.getHeadFrame(), lastSentModel);
        sendThread.enqueue(lastSentModel);
    }

    public void release() {
        AppLog.infoWithTag("demoMcuSerialPort", "通讯 onDestroy");
        if (portWatcher != null) {
            throw null;
        }
        // 销毁串口读写线程
        if (sendThread != null) {
            // Cancels every timer, empties the queue and interrupts a blocked take, so nothing
            // pending is written after release.
            sendThread.shutdown();
            sendThread = null;
        }
        if (readThread != null) {
            // The reader sees the flag only after its current readPort call returns.
            readThread.stopReading();
            readThread = null;
        }
        SoCallBack.closePort();
    }

    @Override
    public void onSendTimeout(BaseSendModel sendModel) {
        // While the model's send count is below 3, the count is incremented and the same model is
        // queued again, staying in sendingMap. Once the count reaches 3, the entry is dropped and
        // no more retries happen.
        if (sendModel.getSendTimes() < 3) {
            sendModel.setSendTimes(sendModel.getSendTimes() + 1);
            sendThread.enqueue(sendModel);
        } else {
            //离开等待队列
            sendingMap.remove(sendModel.getHeadFrame());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "三次超时，直接删除超时帧数据。" + sendModel.toString() + AppState.getInstance().isMcuUpdating(), 3);
            if (sendModel instanceof SendModelMcuUpdatePackage || sendModel instanceof SendModelMcuUpdateStart || sendModel instanceof SendModelMcuUpdateStartBootloader) {
                AppLog.infoWithTag("demoMcuSerialPort", "更新超时");
                // Clearing the flag after an update frame times out lets startUpdate begin a new
                // update later.
                AppState.getInstance().setMcuUpdating(false);
            }
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * 串口写
     */
    private class SendThread extends Thread {
        /**
         * 停止标志
         */
        private volatile boolean running;
        /**
         * 发送队列
         */
        private LinkedBlockingQueue<BaseSendModel> sendQueue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
        /**
         * 每种帧对应的超时定时器
         */
        private Map<Byte, SendTimeoutTask> sendTimers = new HashMap<>();

        public void shutdown() {
            // Uses the same lock as run and cancelTimer, so clearing cannot overlap a timer being
            // put or cancelled.
            synchronized (sendTimers) {
                for (Map.Entry<Byte, SendTimeoutTask> sendTimer : sendTimers.entrySet()) {
                    sendTimer.getValue().cancel();
                }
                sendTimers.clear();
            }
            // run loops while running is false, so setting it true ends the thread. The interrupt
            // wakes a blocked take; run catches the resulting exception before it rechecks the
            // flag.
            running = true;
            sendQueue.clear();
            interrupt();
        }

        void cancelTimer(BaseSendModel sendModel) {
            synchronized (sendTimers) {
                // Cancels and forgets the timer for the model's head byte; if that head byte has
                // no timer, nothing changes.
                if (sendTimers != null && sendTimers.get(sendModel.getHeadFrame()) != null) {
                    sendTimers.get(sendModel.getHeadFrame()).cancel();
                    sendTimers.remove(sendModel.getHeadFrame());
                }
            }
        }

        public void enqueue(BaseSendModel sendModel) {
            try {
                // put blocks only once Integer.MAX_VALUE items are queued. If the caller is
                // interrupted, the stack trace is printed and the model is not queued.
                sendQueue.put(sendModel);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Thread.run does nothing here, since no Runnable was supplied.
            super.run();
            while (!running) {
                try {
                    BaseSendModel sendModel = sendQueue.take();
                    int length = sendModel.getSendBytes().length;
                    // Builds the frame as the body plus its 7-bit XOR, escaped and placed between
                    // 0x80 and 0x81. For example, body {0x05, 0x80} gets check byte 0x05, escapes
                    // to {0x05, 0x1B, 0xE7, 0x05}, and is written as {0x80, 0x05, 0x1B, 0xE7,
                    // 0x05, 0x81}.
                    byte CRCByte = FrameCodec.xorChecksum(sendModel.getSendBytes());
                    byte[] sourceByte = new byte[length + 1];
                    System.arraycopy(sendModel.getSendBytes(), 0, sourceByte, 0, length);
                    sourceByte[length] = CRCByte;
                    byte[] result = FrameCodec.escapeFrame(sourceByte);
                    // If escapeFrame returns null, the model is skipped with no write and no
                    // timer.
                    if (result == null) {
                        AppLog.errorWithTag("demoMcuMessageDispatcher", "转换数据失败");
                    } else {
                        byte[] valid = result;
                        int rl = valid.length + 2;
                        byte[] ra = new byte[rl];
                        System.arraycopy(valid, 0, ra, 1, valid.length);
                        ra[0] = (byte) 0x80;
                        // -127 is 0x81 as a signed byte, the end delimiter.
                        ra[ra.length - 1] = -127;
                        SoCallBack.writePort(ra);
                        if (!(sendModel instanceof SendModelTest)) {//排除测试帧
                          synchronized (sendTimers) {
                            //上一个发送气泡定时器，避免出现一次发送后出现两个定时器
                            if (sendTimers.get(sendModel.getHeadFrame()) != null) {
                                sendTimers.get(sendModel.getHeadFrame()).cancel();
                            }
                            //定时器
                            SendTimeoutTask sendTimer = new SendTimeoutTask(McuSerialController.this, sendModel);
                            // Update frames get start(15) and all other frames get start(8). The
                            // task is built with this controller, which is a
                            // SendTimer.TimeoutListener, along with the model.
                            if (sendModel instanceof SendModelMcuUpdateStart || sendModel instanceof SendModelMcuUpdateStartBootloader || sendModel instanceof SendModelMcuUpdatePackage) {
                                sendTimer.start(15);
                            } else {
                                sendTimer.start(8);
                            }
                            sendTimers.put(sendModel.getHeadFrame(), sendTimer);
                          }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including the InterruptedException from shutdown, is reported,
                    // and the loop goes on to recheck running.
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuMessageDispatcher", "串口通讯发送线程报错" + e.toString(), 3);
                }
            }
        }
    }

    /**
     * 串口读取线程
     */
    private class ReceiveThread extends Thread {
        /**
         * Set true by stopReading; the read loop runs only while it is false.
         */
        private volatile boolean running;
        private byte[] frameBytes;
        private int length = 0;
        private boolean appErrorReported;
        /**
         * Holds raw bytes across reads until a 0x80 and a later 0x81 complete a frame; readLength
         * counts the bytes in use.
         */
        byte[] allFrame = new byte[256];
        int readLength = 0;

        public void stopReading() {
            running = true;
        }

        private void dispatchFrame(byte[] subBytes) {
            BaseReceiveModel receiveModel = receiveParser.parseFrame(subBytes, subBytes.length);
            if (receiveModel != null) {
                if (receiveModel instanceof ReceiveModelUpdateCallBack) {
                    // 移除0x05、0x15、0x07帧的等待与定时器
                    BaseSendModel modelStart = sendingMap.get((byte) 0x05);
                    if (modelStart != null) {
                        if (sendThread != null) {
                            sendThread.cancelTimer(modelStart);
                        }
                        sendingMap.remove((byte) 0x05);
                    }
                    BaseSendModel modelControl = sendingMap.get((byte) 0x15);
                    if (modelControl != null) {
                        if (sendThread != null) {
                            sendThread.cancelTimer(modelControl);
                        }
                        sendingMap.remove((byte) 0x15);
                    }
                    BaseSendModel modelPackage = sendingMap.get((byte) 0x07);
                    if (modelPackage != null) {
                        if (sendThread != null) {
                            sendThread.cancelTimer(modelPackage);
                        }
                        sendingMap.remove((byte) 0x07);
                    }
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "收到更新程序数据返回帧" + receiveModel.toString(), 3);
                    // 根据错误码决定重新申请更新或重新开始更新
                    if (AppState.getInstance().isMcuUpdating()) {
                        if (((ReceiveModelUpdateCallBack) receiveModel).getErrorCodeFrame() != 0) {
                            if (appErrorReported) {
                                requestUpdate();
                            } else {
                                AppState.getInstance().setMcuUpdating(false);
                                startUpdate();
                            }
                        } else {
                            requestUpdate();
                        }
                    } else {
                        if (((ReceiveModelUpdateCallBack) receiveModel).getErrorCodeApp() != 0) {
                            appErrorReported = true;
                            startUpdate();
                        }
                    }
                } else if (receiveModel instanceof ReceiveModelTest) {
                    // Test replies bypass sendingMap, since test frames are never recorded there.
                    worker.onReceive(receiveModel);
                } else {
                    //收到回复帧，移除对应的等待帧和定时器
                    BaseSendModel sendModel = sendingMap.get(receiveModel.getSendModelHeadFrame());
                    if (sendModel != null) {
                        if (sendThread != null) {
                            sendThread.cancelTimer(sendModel);
                        }
                        sendingMap.remove(receiveModel.getSendModelHeadFrame());
                    }
                    worker.onReceive(receiveModel);

                }
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                AppLog.infoWithTag("demoMcuSerialPort", "开启输入线程");
                while (!running) {
                    // Reads up to 128 bytes per call; null means nothing arrived, and the loop
                    // polls again.
                    frameBytes = SoCallBack.readPort(128);
                    if (frameBytes == null) {
                        continue;
                    }
                    length = frameBytes.length;
                    int start = -1;
                    int end = -1;
                    // A chunk larger than the 256-byte buffer is dropped whole.
                    if (length > allFrame.length) {
                        continue;
                    }
                    if (readLength + length > allFrame.length) {
                        // 缓冲区已满且无完整帧，丢弃残留数据
                        allFrame = new byte[256];
                        readLength = 0;
                    }
                    System.arraycopy(frameBytes, 0, allFrame, readLength, length);
                    readLength += length;
                    // Each 0x80 moves start to its own index. Each 0x81 after start dispatches the
                    // bytes in between, still escaped and including the check byte, then records
                    // end. For example, {0x80, 0x01, 0x02, 0x81, 0x80, 0x03} dispatches {0x01,
                    // 0x02} and leaves end at 3.
                    for (int i = 0; i < readLength; i++) {
                        if ((allFrame[i] & 0xFF) == 128) {
                            start = i;
                        }
                        if ((allFrame[i] & 0xFF) == 129) {
                            if (start != -1 && i > start) {
                                int le = i - start - 1;
                                byte[] subBytes = new byte[le];
                                System.arraycopy(allFrame, start + 1, subBytes, 0, le);
                                // A failure is reported per frame, so later frames in the same
                                // buffer are still dispatched.
                                try {
                                    dispatchFrame(subBytes);
                                } catch (Exception e) {
                                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "串口通讯接收线程报错" + e.toString(), 3);
                                }
                            }
                            end = i;
                        }
                    }
                    // Bytes after the last 0x81 move to the front for the next read; in the
                    // example, {0x80, 0x03} remains with readLength 2. If no frame completed, the
                    // buffer is kept unchanged.
                    if (start != -1 && end != -1) {
                        //数据包读取完毕
                        if (end == readLength - 1) {
                            allFrame = new byte[256];
                            readLength = 0;
                            continue;
                        }
                        //截取残留帧
                        int le = readLength - end - 1;
                        byte[] subBytes = new byte[le];
                        System.arraycopy(allFrame, end + 1, subBytes, 0, le);
                        allFrame = new byte[256];
                        System.arraycopy(subBytes, 0, allFrame, 0, le);
                        readLength = le;
                    }
                }
            } catch (Exception e) {
                // An exception that reaches here ends the read loop, and with it the thread.
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("demoMcuSerialPort", "串口通讯接收线程报错" + e.toString(), 3);
            }
        }
    }
}
