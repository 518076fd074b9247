package app.iot.service;

import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;

import app.serial.protocol.ModelStatus;

/**
 * Extends ModelStatus, so implementers supply its methods as well as these elevator events.
 */
public interface ElevatorCallback extends ModelStatus {
    void onAllRunningInfoUpdate(ElevatorAllRunningInfo ele, int state);

    void onOverloadChanged(boolean on);

    void onEmergencyStop();

    void onElevatorReset();

    void onElevatorArrived();

    void onDoorStateChanged(boolean opening, boolean closing);

    void onFloorButtonChanged(int floor, boolean on);

    void onFloorIndicatorChanged(int floor, boolean on);
}
