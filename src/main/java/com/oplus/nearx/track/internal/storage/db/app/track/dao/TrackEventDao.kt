/*
 * Storage contract for tracked events. Update, count and query calls take a Class that picks which
 * event type they act on, while insert and delete take the events themselves. Integer results are
 * counts, or -1 for a failed insert in the implementation.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

interface TrackEventDao {

    fun insertTrackEvents(data: List<ITrackEvent>): Int

    fun updateCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        mode: Int,
        clazz: Class<*>
    ): Int

    fun countByDataType(dataType: Int, clazz: Class<*>): Int

    fun deleteTrackEvents(data: List<ITrackEvent>): Int

    fun queryTrackEvents(
        id: Long,
        number: Int,
        eventCacheStatus: Int,
        clazz: Class<*>
    ): List<*>?

    fun queryTrackEventsByCacheStatus(
        id: Long,
        number: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<*>
    ): List<*>?

}
