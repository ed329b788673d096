package com.oplus.nearx.track.internal.upload.datasource

import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.utils.TrackEventUtils

/**
 * Ties one data type and entity class to a DAO for scoped queries.
 */
class TrackUploadDataSource(
    private val dataType: Int,
    private val eventClass: Class<out ITrackEvent>,
    private val trackEventDao: TrackEventDao
) {

    fun getEventClass() = eventClass

    fun getDataType() = dataType

    fun getEventCode() = TrackEventUtils.getEventCode(eventClass)

    // Reads at most 100 events per query.
    fun queryEvents(timeStamp: Long): List<ITrackEvent> =
        trackEventDao.queryEvent(timeStamp, 100, dataType, eventClass)

    /**
     * True only if the DAO reports at least one removed row, so an empty list gives false.
     */
    fun removeEvents(trackEventList: List<ITrackEvent>): Boolean =
        trackEventDao.removeEvent(trackEventList) > 0
}
