package com.oplus.nearx.track.internal.utils

/**
 * Switches for the track types that an event rule marks as switchable (2 and 4): one bit per type,
 * all off until set.
 */
internal object TrackTypeHelper {

    private val switchableTypes = listOf(2, 4)

    @Volatile
    private var flags: Int? = null

    fun ensureInitialized() {
        if (flags == null) flags = 0
    }

    fun getTrackTypeFlags(): Int = flags ?: 0

    /**
     * The switchable types whose bit is set in flags.
     */
    fun getTrackTypeList(flags: Int): List<Int> = switchableTypes.filter { flags and (1 shl it) != 0 }
}
