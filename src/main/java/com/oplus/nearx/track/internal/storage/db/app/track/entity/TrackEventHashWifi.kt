package com.oplus.nearx.track.internal.storage.db.app.track.entity

/**
 * Hash-window events that go on Wi-Fi only.
 */
data class TrackEventHashWifi(
    override val _id: Long,
    override val event_info: String,
    override val event_time: Long,
    override val event_count: Int,
    override val data_type: Int,
    override val event_cache_status: Int
) : ITrackEvent
