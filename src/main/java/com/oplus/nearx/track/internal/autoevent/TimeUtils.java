/*
 * Turns epoch millis and Date values into strings. It uses SimpleDateFormat instances cached per
 * pattern and locale and held one per thread through ThreadLocal, because one SimpleDateFormat
 * must not be shared across threads. Every formatting entry point uses "yyyy-MM-dd HH:mm:ss.SSS"
 * when the pattern is empty. Each returns "" when no formatter can be built or formatting throws.
 * It also reports the local zone offset in minutes and a bounded elapsed time.
 */
package com.oplus.nearx.track.internal.autoevent;

import android.text.TextUtils;

import com.oplus.nearx.track.internal.utils.TrackExtKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtils {

    /**
     * Keyed by pattern + "|" + locale. The HashMap is only touched inside the synchronized
     * getDateFormat.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();

    /**
     * 时间转化成字符串
     *
     * @param time   时间
     * @param format 格式
     * @return string
     */
    public static String formatTime(long time, String format) {
        String timeStr = "";
        format = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss.SSS" : format;
        SimpleDateFormat sdf = getDateFormat(format, Locale.getDefault());
        if (sdf == null) {
            return timeStr;
        }
        try {
            // DateFormat.format(Object) accepts a boxed Long as epoch milliseconds, so no Date is
            // created here.
            timeStr = sdf.format(time);
        } catch (IllegalArgumentException e) {
            TrackExtKt.getLogger().error("TimeUtils", e.toString(), null);
        }
        return timeStr;
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatDate(Date date, String format) {
        return formatDate(date, format, Locale.getDefault());
    }

    public static String formatDate(Date date, Locale locale) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS", locale);
    }

    public static String formatDate(java.util.Date date, String format, Locale locale) {
        format = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss.SSS" : format;
        String timeStr = "";
        SimpleDateFormat sdf = getDateFormat(format, locale);
        if (sdf == null) {
            return timeStr;
        }
        try {
            timeStr = sdf.format(date);
        } catch (IllegalArgumentException e) {
            TrackExtKt.getLogger().error("TimeUtils", e.toString(), null);
        }
        return timeStr;
    }

    /**
     * 获取时区偏移
     */
    public static Integer getTimezoneOffsetMinutes() {
        try {
            Calendar now = Calendar.getInstance(Locale.getDefault());
            // The sign is flipped and milliseconds become minutes. For UTC+8 with no DST,
            // 28,800,000 ms becomes -480. The method returns null if Calendar throws.
            return -(now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / (1000 * 60);
        } catch (Exception e) {
            TrackExtKt.getLogger().error("TimeUtils", e.toString(), null);
        }
        return null;
    }

    /**
     * 耗时计算时间差
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    public static double elapsedMillis(long beginTime, long endTime) {
        double timeResult = 0;
        long elapsed = endTime - beginTime;
        // Only gaps from 0 to 86,400,000 ms (24 hours) count; negative or longer gaps give 0.
        // Example: begin 1000, end 3500 gives 2500.0.
        if (elapsed >= 0 && elapsed <= 24 * 3600 * 1000) {
            try {
                // Formatting the long as a decimal string and parsing it back only converts it to
                // a double.
                timeResult = Double.parseDouble(String.format(Locale.CHINA, "%d", elapsed));
            } catch (Exception e) {
                TrackExtKt.getLogger().error("TimeUtils", e.toString(), null);
            }
        }
        return timeResult;

    }

    /**
     * Synchronized so lookups and inserts into the shared map never overlap. A holder is cached
     * only if the calling thread got a non-null formatter. A bad pattern therefore returns null on
     * every call and is rebuilt each time.
     */
    private static synchronized SimpleDateFormat getDateFormat(final String format, final Locale locale) {
        final String cacheKey = format + "|" + locale;
        ThreadLocal<SimpleDateFormat> holder = formatCache.get(cacheKey);
        if (holder == null) {
            // Each thread that calls get() on a cached holder for the first time runs initialValue
            // and gets its own instance.
            holder = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    SimpleDateFormat sdf = null;
                    try {
                        // A null locale falls back to the default. The constructor throws on an
                        // invalid pattern; that is logged here and yields null.
                        sdf = locale == null ? new SimpleDateFormat(format, Locale.getDefault()) :
                                new SimpleDateFormat(format, locale);
                    } catch (Exception e) {
                        TrackExtKt.getLogger().error("TimeUtils", e.toString(), null);
                    }
                    return sdf;
                }
            };

            SimpleDateFormat value = holder.get();
            if (value != null) {
                formatCache.put(cacheKey, holder);
            }
        }
        return holder.get();
    }
}
