/*
 * Extends ModelStatus with elevator event callbacks; onAllRunningInfoUpdate receives the full
 * running info together with an int of changed fields, while the other methods carry flags or
 * reason codes.
 */
package app.iot.service;

import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;

import app.serial.protocol.ModelStatus;

public interface ElevatorCallback extends ModelStatus {
    void onAllRunningInfoUpdate(ElevatorAllRunningInfo ele, int changedFields);

    void onMcuVersionCallback(boolean isAfterUpdateVersion);

    void onElevatorEmergencyStop();

    void onElevatorReset();

    void onElevatorLinkChanged();

    void onRegisterResult(boolean isSuccess, boolean checkSum);

    void onCancleElevatorBreak(int reason, boolean state);

    void onElevatorBreak(int reason, boolean state);
}
