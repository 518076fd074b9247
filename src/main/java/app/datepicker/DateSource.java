package app.datepicker;

import java.util.Calendar;
import java.util.TimeZone;

public class DateSource {

  /**
   * With both fields null, calendars hold the current time in the default time zone.
   */
  public static final DateSource DEFAULT = new DateSource(null, null);
  public final Long timeInMillis;
  public final TimeZone timeZone;

  public DateSource(Long timeInMillis, TimeZone timeZone) {
    this.timeInMillis = timeInMillis;
    this.timeZone = timeZone;
  }

  /** Returns a date source that will return a {@link Calendar} for the current date. */
  public static DateSource getDefault() {
    return DEFAULT;
  }

  /**
   * Returns a {@link Calendar} set to either the current time or the time of this source, using
   * the time zone of this source.
   */
  public Calendar getCalendar() {
    return createCalendar(timeZone);
  }

  /**
   * Uses the given zone, not this source's own. A null zone falls back to the default zone, and a
   * null time leaves the current time.
   */
  public Calendar createCalendar(TimeZone timeZone) {
    Calendar calendar =
            timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone);

    if (timeInMillis != null) {
      calendar.setTimeInMillis(timeInMillis.longValue());
    }

    return calendar;
  }
}
