package com.oplus.nearx.track.internal.storage.db.app.track.entity

/**
 * One stored event: event_info is the encrypted event JSON. Each implementing class is one table.
 */
interface ITrackEvent {
    val _id: Long
    val event_info: String
    val event_time: Long
    val event_count: Int
    val data_type: Int
    val event_cache_status: Int
}
