package com.oplus.nearx.track.internal.common.ntp

/**
 * Event time. No time server is asked here, so it is the device clock, given with status 0 (not
 * synchronised).
 */
object NtpHelper {

    fun getTime(callback: (time: Long, status: Int) -> Unit) {
        callback(System.currentTimeMillis(), 0)
    }
}
