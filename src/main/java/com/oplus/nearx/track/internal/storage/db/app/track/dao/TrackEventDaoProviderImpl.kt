/*
 * Forwards track event storage for one appId to a ContentProvider through ContentResolver.call,
 * passing the URI from TrackEventContract, a method name and a Bundle of extras. Events are sent
 * as JSON strings made by TrackEventUtils.toJsonObject and are rebuilt on return with
 * TrackEventUtils.fromJson. The eventNetType class never crosses the boundary; it is reduced to
 * two ints, eventNetType and uploadType. Every method except queryTrackEvents catches any
 * Throwable, logs it under TAG and returns 0 or null. As a result, a failed call looks the same to
 * callers as an empty result.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getIntOrDefault
import com.oplus.nearx.track.internal.ext.getStringArrayListOrNull
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.track_logTag

/**
 * Holds only appId and context. Each call builds a new Bundle and makes its own
 * ContentResolver.call, so calls do not depend on each other's order.
 */
internal class TrackEventDaoProviderImpl(private val appId: Long, private val context: Context) : TrackEventDao {

    companion object {
        private const val TAG = "TrackEventDaoProviderImpl"

        /**
         * These Bundle keys are shared by several requests; the other keys are written as literals
         * in each method.
         */
        private const val DATA_TYPE = "dataType"
        private const val EVENT_CACHE_STATUS = "eventCacheStatus"
        private const val LIMIT = "limit"
        private const val START_INDEX = "startIndex"
    }

    @SuppressLint("LongLogTag")
    override fun countByDataType(dataType: Int, eventNetType: Class<*>): Int {
        return try {
            val extras = Bundle().apply {
                putLong("appId", appId)
                putInt(DATA_TYPE, dataType)
                putInt("eventNetType", TrackEventUtils.getEventNetType(eventNetType))
                putInt("uploadType", TrackEventUtils.getUploadType(eventNetType))
            }
            // A null reply Bundle maps to 0, as does any exception thrown while building extras or
            // calling the provider.
            val bundle = context.contentResolver.call(TrackEventContract.getUri(), "queryEventCount", null, extras)
            bundle?.getIntOrDefault("count") ?: 0
        } catch (t: Throwable) {
            track_logTag.error(TAG, "queryEventCount: error=$t")
            0
        }
    }

    @SuppressLint("LongLogTag")
    override fun deleteTrackEvents(trackEvents: List<ITrackEvent>): Int {
        return try {
            // Each event is turned into its JSON string so the whole list fits in one string
            // ArrayList under eventList.
            val removeList = ArrayList<String>()
            trackEvents.forEach {
                removeList.add(TrackEventUtils.toJsonObject(it).toString())
            }
            val extras = Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("eventList", removeList)
            }
            val bundle = context.contentResolver.call(TrackEventContract.getUri(), "removeEvent", null, extras)
            // The result is the count the provider reports for removeEvent, not trackEvents.size,
            // so it can differ from the number passed in.
            bundle?.getIntOrDefault("count") ?: 0
        } catch (tr: Throwable) {
            track_logTag.error(TAG, "removeEvent: error=$tr")
            0
        }
    }

    @SuppressLint("LongLogTag")
    override fun insertTrackEvents(trackEvents: List<ITrackEvent>): Int {
        return try {
            // Serialization matches deleteTrackEvents, so an event sent here and later removed
            // goes over as the same kind of JSON string.
            val insertList = ArrayList<String>()
            trackEvents.forEach {
                insertList.add(TrackEventUtils.toJsonObject(it).toString())
            }
            val extras = Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("eventList", insertList)
            }
            val bundle = context.contentResolver.call(TrackEventContract.getUri(), "insertEvent", null, extras)
            bundle?.getIntOrDefault("count") ?: 0
        } catch (tr: Throwable) {
            track_logTag.error(TAG, "insertEvent: error=$tr")
            0
        }
    }

    @SuppressLint("LongLogTag")
    override fun queryTrackEventsByCacheStatus(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        cacheStatus: Int,
        eventNetType: Class<*>
    ): List<ITrackEvent>? {
        try {
            val extras = Bundle().apply {
                putLong("appId", appId)
                putLong(START_INDEX, startIndex)
                putInt(LIMIT, limit)
                putInt(DATA_TYPE, dataType)
                putInt("eventNetType", TrackEventUtils.getEventNetType(eventNetType))
                putInt("uploadType", TrackEventUtils.getUploadType(eventNetType))
                putInt(EVENT_CACHE_STATUS, cacheStatus)
            }
            // A null reply returns null at once, skipping the parsing below.
            val bundle = context.contentResolver.call(TrackEventContract.getUri(), "queryEvent", null, extras)
                ?: return null
            val queryData = bundle.getStringArrayListOrNull("queryData")
            // An empty or missing queryData list gives null rather than an empty list, so callers
            // must treat null as no events.
            return if (queryData == null || queryData.isEmpty()) null
            else {
                mutableListOf<ITrackEvent>().apply {
                    queryData.forEach {
                        // Strings that fromJson turns into null are dropped silently. For example,
                        // 5 strings with one unparsable give a list of 4 events.
                        TrackEventUtils.fromJson(it)?.let { iTrackEvent -> add(iTrackEvent) }
                    }
                }
            }
        } catch (ex: Throwable) {
            track_logTag.error(TAG, "queryEvent: error=$ex")
        }
        // Reached only after a caught Throwable, because every successful path returns inside the
        // try.
        return null
    }

    override fun queryTrackEvents(startIndex: Long, limit: Int, cacheStatus: Int, eventNetType: Class<*>): List<ITrackEvent>? {
        // -1 as data type: not restricted to one data type
        return queryTrackEventsByCacheStatus(startIndex, limit, -1, cacheStatus, eventNetType)
    }

    @SuppressLint("LongLogTag")
    override fun updateCacheStatus(
        idList: List<Long>,
        cacheStatus: Int,
        dataType: Int,
        eventNetType: Class<*>
    ): Int {
        try {
            val extras = Bundle().apply {
                // Rows are chosen only by _id together with the type and status filters; unlike
                // the other requests, appId is not sent.
                putLongArray("_id", idList.toLongArray())
                putInt(DATA_TYPE, dataType)
                putInt(EVENT_CACHE_STATUS, cacheStatus)
                putInt("eventNetType", TrackEventUtils.getEventNetType(eventNetType))
                putInt("uploadType", TrackEventUtils.getUploadType(eventNetType))
            }
            val bundle = context.contentResolver.call(TrackEventContract.getUri(), "updateEventCacheStatus", null, extras)
            // A null reply gives 0, the same value used for the error path below.
            return bundle?.getIntOrDefault("count") ?: 0
        } catch (t: Throwable) {
            track_logTag.error(TAG, "updateEventCacheStatus: error=$t")
        }
        return 0
    }

}
