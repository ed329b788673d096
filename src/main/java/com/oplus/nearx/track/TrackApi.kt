package com.oplus.nearx.track

import android.app.Application
import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracking facade: one StaticConfig per process (staticInit), one instance per appId
 * (getInstance), each set up with its own Config (init) and recording the events handed to track.
 * Nothing in the built tree stores or uploads events yet, so each instance keeps its events in
 * memory.
 */
class TrackApi private constructor(val appId: Long) {

    class StaticConfig private constructor(
        val region: String,
        val enableLog: Boolean,
        val enableUploadProcess: Boolean
    ) {
        class Builder(private val region: String) {
            private var enableLog = false
            private var enableUploadProcess = false

            fun enableLog(enable: Boolean) = apply { enableLog = enable }

            fun enableUploadProcess(enable: Boolean) = apply { enableUploadProcess = enable }

            fun build() = StaticConfig(region, enableLog, enableUploadProcess)
        }
    }

    class Config private constructor(val appKey: String, val appSecret: String) {
        class Builder(private val appKey: String, private val appSecret: String) {
            fun build() = Config(appKey, appSecret)
        }
    }

    /**
     * Null until init is called for this appId.
     */
    @Volatile
    var config: Config? = null
        private set

    /**
     * Each event as group, id, time and info, in the order tracked.
     */
    private val events = mutableListOf<JSONObject>()

    fun init(config: Config) {
        this.config = config
    }

    /**
     * Records one event; the values of keyValueMap become its info object.
     */
    fun track(eventController: String, eventId: String, keyValueMap: Map<String, Any>) {
        val event = JSONObject()
            .put("event_group", eventController)
            .put("event_id", eventId)
            .put("event_time", System.currentTimeMillis())
            .put("event_info", JSONObject(keyValueMap))
        synchronized(events) {
            events.add(event)
        }
        if (staticConfig?.enableLog == true) {
            Log.d("TrackApi", "appId=$appId track $event")
        }
    }

    companion object {
        @Volatile
        var application: Application? = null
            private set

        @Volatile
        var staticConfig: StaticConfig? = null
            private set

        private val instances = ConcurrentHashMap<Long, TrackApi>()

        /**
         * Keeps the application and the process-wide config; a later call replaces both.
         */
        @JvmStatic
        fun staticInit(application: Application, staticConfig: StaticConfig) {
            this.application = application
            this.staticConfig = staticConfig
        }

        /**
         * The same instance is returned for the same appId for the life of the process.
         */
        @JvmStatic
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }
    }
}
