package com.oplus.nearx.track.internal.common

object Constants {

    /**
     * Where events go while no remote config names a domain. The build sets it from the
     * member.server.url property (see the pom); empty means no upload.
     */
    const val DEFAULT_UPLOAD_URL = ""

    /**
     * Bounds that remote upload settings are clamped to; times in milliseconds.
     */
    object UploadStrategy {
        fun minUploadIntervalCount() = 1
        fun maxUploadIntervalCount() = 100
        fun minUploadIntervalTime() = 10_000L
        fun maxUploadIntervalTime() = 3_600_000L
        fun minHashTime() = 0L
        fun maxHashTime() = 3_600_000L
        fun minHashUploadIntervalCount() = 1
        fun maxHashUploadIntervalCount() = 100
        fun minBalanceIntervalTime() = 60_000L
        fun maxBalanceIntervalTime() = 86_400_000L
        fun minBalanceFlushIntervalTime() = 60_000L
        fun maxBalanceFlushIntervalTime() = 86_400_000L
    }
}
