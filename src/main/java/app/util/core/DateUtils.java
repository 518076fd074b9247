/*
 * Parses date strings with a caller-given SimpleDateFormat pattern and supplies a default pattern.
 */
package app.util.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parse utils.
 */
public class DateUtils {

    public static Date parseDate(String pattern, String dateString) throws ParseException {
        // A fresh formatter per call keeps SimpleDateFormat instances out of concurrent use; it
        // uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException pe) {
            // The failure is rethrown as a new exception with the same message and error offset.
            throw new ParseException(pe.getMessage(), pe.getErrorOffset());
        }
    }

    public static String getDefaultDatePattern() {
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        return DATE_FORMAT;
    }
}
