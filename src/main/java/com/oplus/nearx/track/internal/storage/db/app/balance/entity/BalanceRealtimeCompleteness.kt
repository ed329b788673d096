package com.oplus.nearx.track.internal.storage.db.app.balance.entity

/**
 * Events created (createNum) or uploaded (uploadNum) at eventTime, for real-time events.
 */
data class BalanceRealtimeCompleteness(
    override val _id: Long = 0L,
    override val sequenceId: String = "",
    override val createNum: Long = 0L,
    override val uploadNum: Long = 0L,
    override val eventTime: Long = 0L
) : IBalanceCompleteness
