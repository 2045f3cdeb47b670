package pelvarel.artfulbits.callblocker.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats Unix times for display.
 */
public class DateUtil {
    /**
     * The date and time of the given Unix seconds, short style, in the default locale and zone.
     */
    public static String getDate(long unixSeconds) {
        // Seconds are turned into the milliseconds Date takes; for example, 60 becomes 60000.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(unixSeconds * 1000));
    }
}
