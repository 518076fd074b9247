package app.iot.core.util.timer;

public class CountdownHelper extends SendTimer {

    public CountdownHelper(Callback callback) {
        super(callback);
    }
}
