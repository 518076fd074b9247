package app.serial.protocol;

/**
 * 底层数据状态封装类
 */

public interface ModelStatus {
    /**
     * Each member only reads state. None of them changes it.
     */
    boolean isReady();

    boolean isUpdating();

    boolean isConnected();

    boolean isOpen();

    int getState();

    int getCount();

    boolean isEnabled();

    boolean isPaused();
}
