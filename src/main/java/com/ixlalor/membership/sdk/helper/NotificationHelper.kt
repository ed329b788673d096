/*
 * Keeps the state behind a push notification dialog in SharedPreferences through SPUtils: the
 * first-open timestamp, the last dialog time, a not-logged-in shown flag, and one cached message
 * stored as JSON. It also checks the POST_NOTIFICATIONS permission and whether notifications are
 * enabled. Callers store timestamps with the setters and later pass them to isShowDialog or
 * isFirstOpenApp, which compare them with the current time.
 */
package com.ixlalor.membership.sdk.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.SPUtils
import com.ixlalor.membership.sdk.utils.TimeUtils
import java.util.Calendar
import java.util.Date

object NotificationHelper {

    private const val HAS_SHOWN_ONCE_NOLOGIN = "has_shown_once_nologin"//未登陆的首页弹窗
    private const val PUSH_NOTIFICATION_DATA = "push_notification_data"//弹窗缓存数据
    private const val PUSH_NOTIFICATION_TIME_INTERVAL = "push_notification_time_interval"//弹窗弹出时间
    private const val IS_FIRST_OPEN_APP_TIME = "is_first_open_app_time"//是否首次打开App时间戳

    fun getFirstOpenAppTime(context: Context): Long {
        return SPUtils.getLong(context, IS_FIRST_OPEN_APP_TIME, 0L)
    }

    fun setFirstOpenAppTime(context: Context, value: Long) {
        SPUtils.applyLong(context, IS_FIRST_OPEN_APP_TIME, value)
    }

    //弹窗缓存数据
    fun getPushNotificationDataCache(context: Context): EaCustomMessageBean? {
        // An empty string is the default when nothing was cached, and any parse exception is
        // caught, so the method returns null instead of throwing.
        val string = SPUtils.getString(context, PUSH_NOTIFICATION_DATA, "")
        LogUtils.d("NotificationHelper", "获取缓存原始数据 string= $string")
        var cacheData: EaCustomMessageBean? = null
        try {
            cacheData = GsonUtil.fromJson(string, EaCustomMessageBean::class.java)
        } catch (e: Exception) {
            LogUtils.d("NotificationHelper", "getPushNotificationDataCache fromJson error")
        }
        LogUtils.d("NotificationHelper", "获取缓存解析数据=$cacheData")
        return cacheData
    }

    //缓存弹窗数据，只保存第一条
    fun setPushNotificationDataCache(context: Context, value: List<EaCustomMessageBean>) {
        LogUtils.d("NotificationHelper", "缓存数据=$value")
        // An empty list clears the cache by writing an empty string rather than removing the key.
        if (value.isEmpty()) {
            SPUtils.applyString(context, PUSH_NOTIFICATION_DATA, "")
        } else {
            SPUtils.applyString(context, PUSH_NOTIFICATION_DATA, GsonUtil.toJson(value[0]))
        }
    }

    fun setShowPushDialogTime(context: Context, value: Long) {
        SPUtils.applyLong(context, PUSH_NOTIFICATION_TIME_INTERVAL, value)
    }

    fun getShowPushDialogTime(context: Context): Long {
        return SPUtils.getLong(context, PUSH_NOTIFICATION_TIME_INTERVAL, 0L)
    }

    const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"

    fun isNotificationPermissionDenied(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    }

    fun isOpenNotifications(context: Context): Boolean {
        return NotificationManagerCompat.from(
            context
        ).areNotificationsEnabled()
    }

    /**
     * True only when strictly more than time multiplied by TimeUtils.DAY has passed since
     * saveTime, so time = 3 needs an interval above 3 * TimeUtils.DAY. A saveTime of 0, the
     * default of getShowPushDialogTime, makes the interval the full current epoch time.
     */
    fun isShowDialog(time: Int, saveTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - saveTime
        return timeInterval > time.toLong() * TimeUtils.DAY
    }

    fun isSecond(context: Activity): Boolean {
        // Activity.shouldShowRequestPermissionRationale is true only after the user has denied the
        // permission once without choosing not to be asked again.
        return context.shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)
    }

    fun isFirstOpenApp(time: Long): Boolean {
        // Zero is the default from getFirstOpenAppTime, which means no open was recorded yet, so
        // it counts as a first open.
        if (0L == time) {
            LogUtils.d("NotificationHelper", "是否是首次显示  time= $time")
            return true
        }
        // Otherwise the result is true only when the stored time falls on a different calendar day
        // from now, so 23:59 yesterday compared with 00:01 today gives true.
        val currentTime = System.currentTimeMillis()
        val saveDate = Date(time)
        val startDate = Date(currentTime)
        // The log label says isSameDay, but the value is the negation: true means a different day.
        val isDifferentDay = !isSameDay(saveDate, startDate)
        LogUtils.d("NotificationHelper", "是否是当日第一次打开App  isSameDay= $isDifferentDay")
        return isDifferentDay
    }

    fun hasShownOnceNoLogin(context: Context): Boolean {
        return SPUtils.getBoolean(context, HAS_SHOWN_ONCE_NOLOGIN, false)
    }

    fun setHasShownOnceNoLogin(context: Context, value: Boolean) {
        SPUtils.applyBoolean(context, HAS_SHOWN_ONCE_NOLOGIN, value)
    }

    private fun isSameDay(date1: Date, date2: Date): Boolean {
        // Both calendars use the default time zone, so day boundaries follow local midnight on the
        // device.
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2

        // Year, month and day of month must all match; DAY_OF_MONTH alone would also match the
        // same date in other months.
        val sameYear = cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        val sameMonth = cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
        val sameDate = cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]

        return sameYear && sameMonth && sameDate
    }
}
