package app.iot.core.util;

import java.util.Calendar;

/**
 * 每日重启的时间窗: 每天 REBOOT_HOUR 点重启, 到 WINDOW_START_HOUR 点之前可以重启整机, 之后只重启 app
 */
public class TimeWindow {

    public static final int REBOOT_HOUR = 3;
    public static final int WINDOW_START_HOUR = 5;

    /**
     * 下一次重启的时间 (毫秒), 总在当前时间之后
     */
    public static long getRebootTime() {
        Calendar calendar = todayAt(REBOOT_HOUR);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 今天白天窗口的开始时间 (毫秒)
     */
    public static long getWindowStart() {
        return todayAt(WINDOW_START_HOUR).getTimeInMillis();
    }

    private static Calendar todayAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
