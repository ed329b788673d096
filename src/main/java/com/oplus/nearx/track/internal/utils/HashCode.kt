/*
 * Wraps an Int as a HashCode; asInt reads it back unchanged.
 */
package com.oplus.nearx.track.internal.utils

/**
 * A 32-bit hash result.
 */
internal class HashCode private constructor(private val value: Int) {

    fun asInt() = value

    companion object {
        fun fromInt(value: Int) = HashCode(value)
    }
}
