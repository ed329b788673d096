/*
 * Time helpers for scheduling and display. They give millisecond offsets to an hour of today,
 * check whether an instant falls inside an hour range or on the same calendar day, and parse
 * server dates written as yyyyMMdd numbers. Date formatters are static SimpleDateFormat instances
 * shared by every caller. Hour arithmetic uses the device's default time zone, while isSameDay and
 * isToday use a fixed GMT+08:00 zone, so the two kinds of check can disagree near midnight.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.Context;
import android.icu.text.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private TimeUtils(){}

    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * 1000;
    public static final int HOUR = 60 * 60 * 1000;
    /**
     * 86,400,000 still fits in an int, so this product does not overflow.
     */
    public static final int DAY = 24* 60 * 60 * 1000;
    /**
     * SimpleDateFormat parses leniently by default, so out-of-range fields roll over instead of
     * failing.
     */
    private static final SimpleDateFormat ONEPLUS_SERVER_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat ONEPLUS_YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy/MM", Locale.US);
    private static final SimpleDateFormat ONEPLUS_YEAR_MONTH_DAY_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * GMT+08:00 Asia/Shanghai
     */
    public static final String CHINA_ZONE = "GMT+08:00";

    /*
    * return distance from now to the given hour of today in ms.
    * */
    public static long nowToHour(int hour) throws IllegalArgumentException {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // Only the time of day is replaced, so the target is today in the default zone, and an
        // hour already past gives a negative result. At 15:30, nowToHour(12) returns about
        // -12,600,000 and nowToHour(18) about 9,000,000. Calendar is lenient, so 24 means the
        // coming midnight.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long nearTimeMillis = (cal.getTime()).getTime();
        return (nearTimeMillis - System.currentTimeMillis());
    }

    public static Date parseScheduleTime(long time) {
        try {
            // The long is written in decimal and parsed as yyyyMMdd in the default zone, giving
            // midnight of that day. Text that does not parse is logged and gives null.
            return ONEPLUS_SERVER_DATE_FORMAT.parse(String.valueOf(time));
        } catch (ParseException e) {
            LogUtils.e("Error parse the date that server returned!", e);
            return null;
        }
    }

    public static String formatLogTime(Date date) {
        return LOG_TIME_FORMAT.format(date);
    }

    public static String formatOnePlusMonth(Date date) {
        return ONEPLUS_YEAR_MONTH_FORMAT.format(date);
    }

    public static String formatPhotoDebugTime() {
        return formatLogTime(new Date());
    }

    public static String getHumanReadableYearMonth(Context context, long time) {
        Calendar cal = Calendar.getInstance();
        // A time that fails to parse gives null here, and the current month is used instead.
        Date date = parseScheduleTime(time);
        if (date != null) {
            cal.setTime(date);
        }
        // The day is forced to 1, so the output depends only on the year and month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        date = cal.getTime();
        // The ICU "yMMM" skeleton gives a year and an abbreviated month, laid out for the default
        // locale.
        return DateFormat.getPatternInstance("yMMM").format(date);
    }

    public static int getMonthInt(long time) {
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            // A parse failure is printed and leaves date null, so the current month is used below.
            date = ONEPLUS_SERVER_DATE_FORMAT.parse(String.valueOf(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            cal.setTime(date);
        } else {
            LogUtils.d("Date is null");
        }

        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    /*
     * whether timeMillis lies strictly between today's start hour and end hour
     * (default timezone). start must be less than end, both in [0, 24].
     * */
    public static boolean isInRange(long timeMillis, int start, int end) throws IllegalArgumentException {
        LogUtils.d("isInRange start = " + start + ", end = " + end);

        // The order of checks decides which message is thrown: (20, 30) passes this check and
        // fails the range check, while (18, 9) fails here.
        if (start >= end) {
            throw new IllegalArgumentException("Start(" + start + ") need less than end(" + end + ")!");
        }
        if (start < 0 || start > 24 || end < 0 || end > 24) {
            throw new IllegalArgumentException("Start and end range is [0, 24]!");
        }

        // must use default timezone according client timezone.
        TimeZone defTimeZone = TimeZone.getDefault();

        Calendar calS = Calendar.getInstance(defTimeZone);
        Calendar calE = Calendar.getInstance(defTimeZone);

        calS.set(Calendar.HOUR_OF_DAY, start);
        calS.set(Calendar.MINUTE, 0);
        calS.set(Calendar.SECOND, 0);
        calS.set(Calendar.MILLISECOND, 0);

        // With end 24, the lenient Calendar moves to the next midnight, so (22, 24) covers the
        // last two hours of today.
        calE.set(Calendar.HOUR_OF_DAY, end);
        calE.set(Calendar.MINUTE, 0);
        calE.set(Calendar.SECOND, 0);
        calE.set(Calendar.MILLISECOND, 0);

        Date dS = calS.getTime();
        Date dE = calE.getTime();
        // Both bounds are exclusive: with (9, 18), exactly 09:00:00.000 and exactly 18:00:00.000
        // both give false. The bounds are on today only, so an instant on any other day gives
        // false.
        return (timeMillis > dS.getTime()) && (timeMillis < dE.getTime());
    }

    public static void logTimeRange(long start, long end) {
    }

    public static boolean isSameDay(long datetime1, long datetime2) {
        // Day boundaries fall at midnight GMT+08:00, which is 16:00 UTC, whatever the device zone.
        // Instants at 15:59 and 16:01 UTC on one UTC date count as different days.
        TimeZone chinaTimeZone = TimeZone.getTimeZone(CHINA_ZONE);

        Calendar calS = Calendar.getInstance(chinaTimeZone);
        Calendar calE = Calendar.getInstance(chinaTimeZone);
        calS.setTimeInMillis(datetime1);
        calE.setTimeInMillis(datetime2);
        // The year is compared too, so the same day-of-year number in two different years does not
        // match.
        return (calS.get(Calendar.YEAR) == calE.get(Calendar.YEAR))
                && (calS.get(Calendar.DAY_OF_YEAR) == calE.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(long datetime) {
        long curTime = System.currentTimeMillis();
        // "Today" here is the GMT+08:00 day, not the device's local day.
        return isSameDay(datetime, curTime);
    }

}
