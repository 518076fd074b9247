/*
 * Declares read access to low-level status: a call floor, a door state number, and boolean door,
 * fan, light and shutdown flags.
 */
package app.serial.protocol;

/**
 * 底层数据状态封装类
 */

public interface ModelStatus {
    int getCallFloor();

    int getDoorState();

    boolean isOpenDoor();

    boolean isCloseDoor();

    boolean isOpenDoorDelay();

    boolean isFanOn();

    boolean isLightOn();

    boolean isShutdownForbidden();
}
