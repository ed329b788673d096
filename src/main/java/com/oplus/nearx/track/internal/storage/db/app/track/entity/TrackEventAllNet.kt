package com.oplus.nearx.track.internal.storage.db.app.track.entity

/**
 * Timing events that may go on any network.
 */
data class TrackEventAllNet(
    override val _id: Long,
    override val event_info: String,
    override val event_time: Long,
    override val event_count: Int,
    override val data_type: Int,
    override val event_cache_status: Int
) : ITrackEvent
