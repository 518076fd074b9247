/*
 * Keeps a Timer and its scheduled TimerTask so both can be stopped together. cancelAll cancels the
 * task and then the timer, purges it, and nulls both fields, so repeat calls do nothing.
 */
package app.util.core;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHolder {

    public Timer timer;
    public TimerTask task;

    public TimerHolder(Timer timer, TimerTask task) {
        this.timer = timer;
        this.task = task;
    }

    public void cancelAll() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }
}
