/*
 * Formats epoch-millisecond timestamps into fixed US-locale patterns for coupons, messages and
 * orders, and counts whole days elapsed. All formatters are shared instances built once, and each
 * format method maps null to an empty string. The private to* helpers chain integer divisions from
 * milliseconds up to days.
 */
package com.heytap.store.base.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * des:时间格式化工具类
 */
object DateUtil {
    /**
     * Patterns M.d and MM.dd differ only in padding: month 3 day 5 prints 3.5 versus 03.05. Output
     * uses the device's default time zone.
     */
    private val couponsDateFormat = SimpleDateFormat("M.d", Locale.US)
    private val couponsNotBeginDateFormat = SimpleDateFormat("MM.dd yyyy", Locale.US)
    private val couponsUseDateFormat = SimpleDateFormat("MM.dd", Locale.US)
    private val commonDateFormat = SimpleDateFormat("dd MM, yyyy", Locale.US)
    private val promotionMessageDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
    private val systemMessageDateFormat = SimpleDateFormat("MM-dd, HH:mm", Locale.US)
    private val orderListDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

    /**
     * Each step truncates, so 1999 ms counts as 1 second.
     */
    private fun toSeconds(date: Long): Long {
        return date / 1000L
    }

    private fun toMinutes(date: Long): Long {
        return toSeconds(date) / 60L
    }

    private fun toHours(date: Long): Long {
        return toMinutes(date) / 60L
    }

    /**
     * Truncation carries through: 47 hours give 1 day.
     */
    private fun toDays(date: Long): Long {
        return toHours(date) / 24L
    }

    fun formatCouponNotBeginDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return couponsNotBeginDateFormat.format(Date(dateLong))
    }

    fun formatCouponUseDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        Date(dateLong)
        // DateFormat.format accepts a Number as milliseconds, so the Long is formatted directly.
        return couponsUseDateFormat.format(dateLong)
    }

    fun formatDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return couponsDateFormat.format(Date(dateLong))
    }
    fun formatCommonDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return commonDateFormat.format(Date(dateLong))
    }

    fun formatPromotionMessageDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return promotionMessageDateFormat.format(Date(dateLong))
    }

    fun formatSystemMessageDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return systemMessageDateFormat.format(Date(dateLong))
    }

    fun formatOrderListDate(dateLong: Long?): String {
        if(dateLong==null){
            return ""
        }
        return orderListDateFormat.format(Date(dateLong))
    }

    // 获取当前时间与给定时间之间的天数（多久以前）
    fun getPastTime(date: Long): String? {
        // Elapsed time since the timestamp: 36 hours gives "1", and anything under a day or in the
        // future gives "0".
        val diff = Date().time - Date(date).time
        val day = toDays(diff).toString()
        if (day.toLong() <= 0) {
            return "0"
        }
        return day
    }
}
