package app.device2.timer;

public interface SendTimer {

    interface TimeoutCallback extends app.iot.core.util.timer.SendTimer.Callback {
    }
}
