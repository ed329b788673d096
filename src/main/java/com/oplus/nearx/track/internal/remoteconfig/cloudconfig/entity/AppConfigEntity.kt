package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * Upload settings of one app; these defaults hold while no remote config is present. Times in
 * milliseconds.
 */
data class AppConfigEntity(
    var uploadIntervalCount: Int = 10,
    var uploadIntervalTime: Long = 60_000L,
    var hashTimeFrom: Long = 0L,
    var hashTimeUntil: Long = 60_000L,
    var hashUploadIntervalCount: Int = 10,
    var balanceIntervalTime: Long = 3_600_000L,
    var balanceFlushIntervalTime: Long = 3_600_000L,
    var enableBalance: Boolean = false
)
