/*
 * Stand-in for the sibling attendance app's date utilities (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WTCDateUtils {

    /** The text as a date in the pattern, or null when it is not one. */
    public static Date str2Date(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day's start: hours, minutes, seconds and milliseconds cleared. */
    public static Date getZeroDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getDayStartTime(Date date) {
        return getZeroDate(date);
    }

    /** The day before. */
    public static Date getBeforeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    /** Whole days from the day of begin to the day of end. */
    public static int daysBetween(Date begin, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(getZeroDate(begin));
        Calendar to = Calendar.getInstance();
        to.setTime(getZeroDate(end));
        long offsets = to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET) - from.get(Calendar.ZONE_OFFSET) - from.get(Calendar.DST_OFFSET);
        return (int) ((to.getTimeInMillis() + offsets - from.getTimeInMillis()) / 86400000L);
    }
}
