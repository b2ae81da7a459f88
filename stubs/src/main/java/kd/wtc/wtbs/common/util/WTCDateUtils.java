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

    /** The date as text in the pattern, or null. */
    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** The first day of the date's month. */
    public static Date getBeginDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getZeroDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /** The last day of the date's month. */
    public static Date getEndDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfMonth(date));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /** The first day of the month yyyy-MM. */
    public static Date getBeginDayOfMonth(String yearMonth) {
        return str2Date(yearMonth, "yyyy-MM");
    }

    /** The last day of the month yyyy-MM. */
    public static Date getLastDayOfMonth(String yearMonth) {
        return getEndDayOfMonth(str2Date(yearMonth, "yyyy-MM"));
    }

    /** Today at 00:00:00. */
    public static Date getDayBegin() {
        return getZeroDate(new Date());
    }

    /** Today at 23:59:59. */
    public static Date getDayEnd() {
        return endOf(getDayBegin());
    }

    public static Date getBeginDayOfYesterday() {
        return addDays(getDayBegin(), -1);
    }

    public static Date getEndDayOfYesterday() {
        return endOf(getBeginDayOfYesterday());
    }

    /** Monday of this week (weeks start on Monday), at 00:00:00. */
    public static Date getBeginDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayBegin());
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return addDays(calendar.getTime(), -fromMonday);
    }

    /** Sunday of this week, at 23:59:59. */
    public static Date getEndDayOfWeek() {
        return endOf(addDays(getBeginDayOfWeek(), 6));
    }

    public static Date getBeginDayOfLastWeek() {
        return addDays(getBeginDayOfWeek(), -7);
    }

    public static Date getEndDayOfLastWeek() {
        return endOf(addDays(getBeginDayOfWeek(), -1));
    }

    public static Date getBeginDayOfNextWeek() {
        return addDays(getBeginDayOfWeek(), 7);
    }

    public static Date getEndDayOfNextWeek() {
        return endOf(addDays(getBeginDayOfWeek(), 13));
    }

    /** January 1st of this year, at 00:00:00. */
    public static Date getBeginDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayBegin());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /** December 31st of this year, at 23:59:59. */
    public static Date getEndDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfYear());
        calendar.add(Calendar.YEAR, 1);
        return endOf(addDays(calendar.getTime(), -1));
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static Date endOf(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getZeroDate(day));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /** The last moment (23:59:59) of the date's day. */
    public static Date getDayLastDate(Date date) {
        return endOf(date);
    }
}
