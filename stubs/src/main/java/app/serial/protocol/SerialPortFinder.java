package app.serial.protocol;

/**
 * Stand-in for the serial device list (android-serialport-api's SerialPortFinder reads
 * /proc/tty/drivers). It lists only the one port that third.SoCallBack carries to the MCU
 * stand-in, so a run never touches this machine's real serial devices.
 */
public class SerialPortFinder {

    public String[] getAllDevices() {
        return new String[]{"ttyS1 (mcu stand-in)"};
    }

    public String[] getAllDevicePaths() {
        return new String[]{"/dev/ttyS1"};
    }
}
