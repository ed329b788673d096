package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.TrackApi
import java.util.concurrent.ConcurrentHashMap

/**
 * One TrackContext per appId, made on first use.
 */
object ContextManager {

    private val contexts = ConcurrentHashMap<Long, TrackContext>()

    fun getTrackContext(appId: Long): TrackContext = contexts.getOrPut(appId) { TrackContext(appId) }

    /**
     * The appIds whose TrackApi has been given a config.
     */
    fun appIds(): Set<Long> = contexts.keys.filter { TrackApi.getInstance(it).isEnabled() }.toSet()
}

class TrackContext(private val appId: Long) {

    private val eventCounter = EventCounter()

    /**
     * Events are stored encrypted with the app key of this appId's config.
     */
    fun getEncryptKey(): String = TrackApi.getInstance(appId).config?.appKey ?: ""

    fun getEventCounter() = eventCounter
}

/**
 * Counts the events stored and not yet uploaded, per data type and upload type.
 */
class EventCounter {

    private val counts = ConcurrentHashMap<String, Int>()

    /**
     * Adds num and returns the new count.
     */
    fun increase(appId: Long, dataType: Int, uploadType: Int, num: Int): Int =
        counts.merge("${appId}_${dataType}_$uploadType", num, Int::plus)!!

    fun reset(appId: Long, dataType: Int, uploadType: Int) {
        counts.remove("${appId}_${dataType}_$uploadType")
    }
}
