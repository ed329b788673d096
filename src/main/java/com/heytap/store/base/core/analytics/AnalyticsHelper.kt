/*
 * Sends analytics events and user properties to the FireBaseStatistics singleton, wrapping caller
 * data in EventData or Bundle payloads. init gives the singleton its StatisticsConfig, built from
 * the given context. The JSON entry point converts its string through
 * AnalyticsUtil.bundleFromJson. Empty or malformed JSON therefore still logs the event, just with
 * an empty Bundle.
 */
package com.heytap.store.base.core.analytics

import android.content.Context
import android.os.Bundle
import com.heytap.store.platform.tools.LogUtils
import com.heytap.store.platform.track.EventData
import com.heytap.store.platform.track.StatisticsConfig
import com.heytap.store.platform.trackoverseas.FireBaseStatistics

object AnalyticsHelper {

    fun init(context: Context) {
        val config: StatisticsConfig = StatisticsConfig.Builder()
            .setContext(context)
            .setDebug(true)
            .build()
        // The built config is handed to the shared singleton, so every later logging call in this
        // object uses it.
        FireBaseStatistics.getInstance().init(config)
    }

    /**
     * 谷歌上报事件
     */
    fun logFirebaseEventFromJson(event: String, jsonParams: String) {
        val bundle = AnalyticsUtil.bundleFromJson(jsonParams)
        val eventData = EventData<Any>()
        eventData.setData(bundle)
        FireBaseStatistics.getInstance().logEventData(event, eventData)
    }


    fun setUserProperty(key: String, value: String) {
        val eventData = EventData<Any>()
        // The property value is carried in the EventData name field, not in its data.
        eventData.setName(value)
        FireBaseStatistics.getInstance().setUserProperty(key, eventData)
    }

    fun onEvent(event: String, map: Map<String, String>? = null) {
        LogUtils.d("onEvent: $event param: $map")
        // A null map gives a null eventData, so the else branch still logs the event, with an
        // empty EventData.
        val eventData: EventData<Any>? = map?.let {
            val eventData = EventData<Any>()
            eventData.setData(map)
            eventData
        }
        if (eventData != null) {
            FireBaseStatistics.getInstance().logEventData(event, eventData)
        } else {
            FireBaseStatistics.getInstance().logEventData(event, EventData<Any>());
        }
    }

    fun onEvent(event: String, bundle: Bundle) {
        // This overload skips EventData and the debug log, passing the Bundle straight to
        // logEvent.
        FireBaseStatistics.getInstance().logEvent(event, bundle)
    }
}
