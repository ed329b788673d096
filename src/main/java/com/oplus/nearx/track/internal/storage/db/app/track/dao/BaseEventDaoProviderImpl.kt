/*
 * Forwards each event-store operation for one appId to a content provider through
 * ContentResolver.call, at the URI the subclass returns from getAuthorityUrl(). Events travel as
 * JSON strings built by TrackEventUtils.eventToJson, and filters travel as Bundle extras. Results
 * come back under the "count" or "queryData" keys. Every method catches any Throwable and logs it,
 * so callers get 0 or null instead of an exception.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getIntValue
import com.oplus.nearx.track.internal.ext.getStringArrayListValue
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger

abstract class BaseEventDaoProviderImpl(private val appId: Long, private val context: Context) :
    TrackEventDao {

    companion object {
        private const val TAG = "BaseEventDaoProviderImpl"
    }

    /**
     * Returns the provider's "count" value, or 0 when the call yields no Bundle, no count, or
     * throws. The whole list goes in one call under "eventList".
     */
    override fun removeEvent(eventList: List<ITrackEvent>): Int {
        return try {
            var data = ArrayList<String>()
            eventList.forEach {
                data.add(TrackEventUtils.eventToJson(it).toString())
            }
            (context.contentResolver.call(
                getAuthorityUrl(),
                "removeEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", data)
                })?.getIntValue("count")) ?: 0
        } catch (e: Throwable) {
            logger().debug(TAG, "removeEvent: error=$e")
            0
        }
    }

    /**
     * eventClass is not sent as is: TrackEventUtils reduces it to the eventNetType and uploadType
     * ints. The provider filters on those plus dataType, startIndex and limit.
     */
    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventClass: Class<out ITrackEvent>
    ): List<ITrackEvent>? {

        return try {
            context.contentResolver.call(getAuthorityUrl(), "queryEvent",
                null, Bundle().apply {
                    putLong("appId", appId)
                    putLong("startIndex", startIndex)
                    putInt("limit", limit)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetType(eventClass))
                    putInt("uploadType", TrackEventUtils.getUploadType(eventClass))
                })?.getStringArrayListValue("queryData")?.let {
                // This return exits queryEvent itself, not just the let block, so an empty result
                // list yields null rather than an empty list.
                if (it.isEmpty()) return null
                else {
                    val eventList = arrayListOf<ITrackEvent>()
                    it.forEach {
                        // Strings that jsonToEvent cannot turn into an event are dropped silently.
                        // The returned list can therefore be shorter than the queried batch, or
                        // empty if none parse.
                        TrackEventUtils.jsonToEvent(it)?.let { event ->
                            eventList.add(event)
                        }

                    }
                    eventList
                }
            }
        } catch (e: Throwable) {
            logger().debug(TAG, "queryEvent: error=$e")
            null
        }
    }

    /**
     * Uses the same filter keys as queryEvent minus startIndex and limit; any failure counts as 0
     * events.
     */
    override fun queryEventCount(
        dataType: Int,
        eventClass: Class<out ITrackEvent>
    ): Int {
        return try {
            context.contentResolver.call(getAuthorityUrl(), "queryEventCount", null,
                Bundle().apply {
                    putLong("appId", appId)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetType(eventClass))
                    putInt("uploadType", TrackEventUtils.getUploadType(eventClass))
                })?.getIntValue("count")
                    ?: 0

        } catch (e: Throwable) {
            logger().debug(TAG, "queryEventCount: error=$e")
            0
        }
    }

    /**
     * Mirrors removeEvent with the method name "insertEvent"; the returned count is whatever the
     * provider reports.
     */
    override fun insertEvent(eventList: List<ITrackEvent>): Int {
        return try {
            var data = ArrayList<String>()
            eventList.forEach {
                data.add(TrackEventUtils.eventToJson(it).toString())
            }
            (context.contentResolver.call(
                getAuthorityUrl(),
                "insertEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", data)
                })?.getIntValue("count")) ?: 0
        } catch (e: Throwable) {
            logger().debug(TAG, "insertEvent: error=$e")
            0
        }
    }

    /**
     * Must return the provider URI that answers the four call methods above.
     */
    abstract fun getAuthorityUrl(): Uri
}
