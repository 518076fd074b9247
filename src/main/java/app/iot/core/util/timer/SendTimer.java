package app.iot.core.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 一次性定时器 (秒), 回调在主线程执行; start 会取消尚未到期的一次
 */
public class SendTimer {

    public interface Callback {
        void onTimeout();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable task;

    public SendTimer(final Callback callback) {
        this.task = new Runnable() {
            @Override
            public void run() {
                callback.onTimeout();
            }
        };
    }

    public void start(int seconds) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, seconds * 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
