/*
 * Reports analytics events and user properties to Firebase Analytics through one lazily created
 * shared instance. Callers get it with getOrCreate and call init with a StatisticsConfig to bind a
 * FirebaseAnalytics instance, and only then log events. logEventData, setUserProperty and
 * addOnCompleteListener call checkInitialized first and throw IllegalArgumentException before
 * init. addOnCompleteListener passes the outcome of a Firebase task to the matching
 * OnCompleteListener callback.
 */
package com.heytap.store.platform.trackoverseas

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.heytap.store.platform.track.EventData
import com.heytap.store.platform.track.IStatistics
import com.heytap.store.platform.track.OnCompleteListener
import com.heytap.store.platform.track.StatisticsConfig
import com.heytap.store.platform.track.StatisticsDataUtil

class FireBaseStatistics : IStatistics {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var eventPrefix = ""
    /**
     * Set to true only by init; checkInitialized reads it so callers get a clear error instead of
     * an unset lateinit field.
     */
    private var initialized = false

    override fun addOnCompleteListener(listener: OnCompleteListener) {
        checkInitialized()
        // The checks run in order and only the first match fires a callback; if none match, the
        // listener is not called.
        firebaseAnalytics.a().addOnCompleteListener { task ->
            if (task.m()) {
                listener.onSuccess(task.i())
            } else if (task.l()) {
                listener.onFailure()
            } else if (task.k()) {
                listener.isCanceled()
            }
        }
    }

    private fun checkInitialized() {
        if (!initialized) {
            throw IllegalArgumentException("Place init FireBaseStatistics")
        }
    }

    fun init(config: StatisticsConfig) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(config.context)
        initialized = true
        // Collection is turned on only when config.debug is true, so a config built with the
        // default debug of false turns collection off.
        firebaseAnalytics.setAnalyticsCollectionEnabled(config.debug)
    }

    /**
     * 上报事件
     *
     * @param event 事件名称
     * @param bundle 事件数据
     */
    fun logEvent(event: String, bundle: Bundle) {
        // This path does not call checkInitialized, so calling it before init throws
        // UninitializedPropertyAccessException from the lateinit field.
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * 上报事件
     *
     * @param event 事件名称
     * @param data 事件数据
     */
    fun logEventData(
        event: String, data: EventData<*>
    ) {
        checkInitialized()
        firebaseAnalytics.logEvent(
            event,
            StatisticsDataUtil.toBundle(data)
        )
    }

    /**
     * 设置用户属性，名称为空时不设置
     *
     * @param propertyName 用户属性名
     * @param data 用户属性数据，其名称作为属性值
     */
    fun setUserProperty(propertyName: String, data: EventData<*>) {
        checkInitialized()
        // A null name skips the call; the payload in data.data is never read here.
        data.name?.let { firebaseAnalytics.setUserProperty(propertyName, it) }
    }

    companion object {
        private var instance: FireBaseStatistics? = null

        private fun setInstance(value: FireBaseStatistics?) {
            FireBaseStatistics.instance = value
        }

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getOrCreate(): FireBaseStatistics {
            if (peekInstance() == null) {
                setInstance(FireBaseStatistics())
            }
            // The !! cannot fail here, since a missing instance was just set under the same lock.
            return peekInstance()!!
        }

        /**
         * Returns null until getOrCreate has run at least once, and never creates an instance.
         */
        fun peekInstance(): FireBaseStatistics? {
            return instance
        }
    }
}
