package app.device2.timer;

public class DelayedSendTimer extends app.iot.core.util.timer.SendTimer {

    public DelayedSendTimer(SendTimer.TimeoutCallback callback) {
        super(callback);
    }
}
