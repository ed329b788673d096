package com.heytap.store.base.core.activitylifecycle

import android.annotation.SuppressLint
import android.app.Activity

/**
 * Finds the foreground activity without an init call: it is read from the running ActivityThread's
 * activity records, the same source ContextGetterUtils takes the application from.
 */
object ActivityHelper {

    /**
     * The activity whose record is not paused, or null when no activity of this process is in the
     * foreground.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @JvmStatic
    fun currentActivity(): Activity? {
        val threadClass = Class.forName("android.app.ActivityThread")
        val thread = threadClass.getMethod("currentActivityThread").invoke(null)
        val activitiesField = threadClass.getDeclaredField("mActivities")
        activitiesField.isAccessible = true
        val records = activitiesField.get(thread) as? Map<*, *> ?: return null
        for (record in records.values) {
            if (record == null) continue
            val pausedField = record.javaClass.getDeclaredField("paused")
            pausedField.isAccessible = true
            if (!pausedField.getBoolean(record)) {
                val activityField = record.javaClass.getDeclaredField("activity")
                activityField.isAccessible = true
                return activityField.get(record) as Activity?
            }
        }
        return null
    }
}
