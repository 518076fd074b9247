package app.serial.protocol;

/**
 * 底层数据状态封装类
 */

public interface ModelStatus {
    /**
     * Each member only reads state. None of them changes it.
     */
    int getElevatorMode();

    int getElevatorstate();

    boolean getElevatorCheckup();

    boolean getElevatorAutoHelp();

    boolean getElevatorMcuConnected();

    boolean isFanOn();

    boolean isLightOn();

    boolean getElevatorUpdating();
}
