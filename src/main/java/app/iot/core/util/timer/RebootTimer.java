package app.iot.core.util.timer;

public class RebootTimer extends SendTimer {

    public RebootTimer(Callback callback) {
        super(callback);
    }

    public void reset(int seconds) {
        start(seconds);
    }
}
