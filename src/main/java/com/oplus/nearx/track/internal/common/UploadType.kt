package com.oplus.nearx.track.internal.common

/**
 * When an event is uploaded: at once, on the timer or event count, or in the hash time window.
 */
enum class UploadType(val uploadType: Int) {
    REALTIME(0),
    TIMING(1),
    HASH(2);

    val value get() = uploadType

    fun value() = uploadType

    fun code() = uploadType
}
