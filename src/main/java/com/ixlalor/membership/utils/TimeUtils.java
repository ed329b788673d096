/*
 * Time helpers working in epoch milliseconds: day counts and same-day checks, hour windows on
 * today's date, and parsing or formatting through SimpleDateFormat instances shared in static
 * fields. isSameDay uses a fixed GMT+08:00 calendar, while isInRange and nowToHour use the
 * device's default zone, so their day boundaries can differ.
 */
package com.ixlalor.membership.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static final int SECOND = 1000;// 1s
    public static final int MINUTE = SECOND * 60;// 60s
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;
    public static final String CHINA_ZONE="GMT+08:00";

    private static final SimpleDateFormat ONEPLUS_SERVER_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat ONEPLUS_YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy/MM", Locale.US);
    private static final SimpleDateFormat ONEPLUS_YEAR_MONTH_DAY_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private TimeUtils() {
    }

    public static String daysBetween(long joinUtc) {
        try {
            long now = System.currentTimeMillis();
            long distance = now - joinUtc;
            // Integer division truncates toward zero: 90,000,000 ms elapsed gives 1, and a join
            // time in the future gives 0 or a negative count.
            return String.valueOf(distance / DAY);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return "";
    }

    public static boolean isToday(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    public static boolean isSameDay(long now, long past) {
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone(TimeUtils.CHINA_ZONE));
        Calendar pastCalendar = Calendar.getInstance(TimeZone.getTimeZone(TimeUtils.CHINA_ZONE));
        nowCalendar.setTimeInMillis(now);
        pastCalendar.setTimeInMillis(past);
        // Compares year and day-of-year in GMT+08:00, so two instants on either side of midnight
        // there count as different days even when under an hour apart.
        return nowCalendar.get(Calendar.YEAR) == pastCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == pastCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isInRange(long utc, int start, int end) throws IllegalArgumentException {
        LogUtils.i("isInRange start = " + start + ", end = " + end);
        if (start >= end) {
            throw new IllegalArgumentException("Start(" + start + ") need less than end(" + end + ")!");
        }
        // Together with the check above, this allows hours 0 to 24 with start strictly below end.
        if (start < 0 || start > 24 || end < 0 || end > 24) {
            throw new IllegalArgumentException("Start and end range is [0, 24]!");
        }
        TimeZone timeZone = TimeZone.getDefault();
        Calendar startCalendar = Calendar.getInstance(timeZone);
        Calendar endCalendar = Calendar.getInstance(timeZone);

        // Setting fields keeps today's date from Calendar.getInstance; an end of 24 rolls over to
        // midnight of the next day because the calendar is lenient.
        startCalendar.set(Calendar.HOUR_OF_DAY, start);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        endCalendar.set(Calendar.HOUR_OF_DAY, end);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        Date startDate = startCalendar.getTime();
        Date endDate = endCalendar.getTime();

        long startUtc = startDate.getTime();
        long endUtc = endDate.getTime();

        // Both bounds are exclusive: with start 8 and end 20, a time of exactly 08:00:00.000 today
        // returns false.
        return utc > startUtc && utc < endUtc;
    }

    public static long nowToHour(int hour) throws IllegalArgumentException {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(timeZone);

        // No range check is done here; the lenient calendar rolls a value such as 25 into the next
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date date = calendar.getTime();

        // Once that hour has passed today the result is negative, for example asking for 9 at
        // 10:30 gives about -5,400,000.
        return date.getTime() - System.currentTimeMillis();
    }

    public static Date parseScheduleTime(long time) {
        try {
            // The long is written out in decimal and read as yyyyMMdd in the default zone; a value
            // that does not parse is logged and null is returned.
            return ONEPLUS_SERVER_DATE_FORMAT.parse(String.valueOf(time));
        } catch (ParseException e) {
            LogUtils.e("Error parse the date that server returned!", e);
        }
        return null;
    }

    public static String formatOnePlusMonth(Date date) {
        return ONEPLUS_YEAR_MONTH_FORMAT.format(date);
    }

    public static String formatLogTime(Date date) {
        return LOG_TIME_FORMAT.format(date);
    }

    public static String formatPhotoDebugTime() {
        return TimeUtils.formatLogTime(new Date());
    }

    public static int getMonthInt(long time) {
        Date date = null;
        Calendar c = Calendar.getInstance();
        try {
            date = ONEPLUS_SERVER_DATE_FORMAT.parse(String.valueOf(time));
        } catch (ParseException e) {
            LogUtils.d(e.getMessage());
        }
        if (null != date) {
            c.setTime(date);
        } else {
            LogUtils.i("Date is null");
        }
        // If parsing failed, the calendar still holds the current time, so the current month is
        // returned; Calendar.MONTH is zero-based, so MM digits of 03 give 2 and return 3.
        int month = c.get(Calendar.MONTH);
        return month + 1;
    }

    public static void logTimeRange(long start, long end) {
    }
}
