/*
 * Checks strings against IP address patterns and parses IPv4 text into four bytes; both pattern
 * checks return false for null, and the spaceless check strips all whitespace first.
 */
package com.oplus.nearx.track.internal.utils

fun isIpAddressIgnoringSpaces(input: String?): Boolean {
    if (input == null) return false
    val removeSpaceStr = input.replace("\\s".toRegex(), "")
    return IpPattern.spacelessAddressPattern
        .matcher(removeSpaceStr).matches()
}

fun isIpAddress(input: String?): Boolean {
    if (input == null) return false
    return IpPattern.addressPattern
        .matcher(input).matches()
}

/**
 * Accepts one to four dot-separated decimal parts, at most 15 chars in total, and the last part
 * fills all remaining bytes, so "127.1" gives 127,0,0,1; any other character or an out-of-range
 * part returns null.
 */
fun parseIpv4(src: String): ByteArray? {
    val dst = ByteArray(4)
    var octet = 0
    var result: Long = 0
    val srcEnd = src.length
    if (srcEnd == 0 || srcEnd > 15) {
        return null
    }
    for (i in 0 until srcEnd) {
        val c = src[i]
        if (c == '.') {
            if (result < 0 || result > 255) {
                return null
            }
            if (octet == 3) {
                return null
            }
            dst[octet++] = result.toByte()
            result = 0
        } else if (Character.digit(c, 10).also { result = result * 10 + it } < 0) {
            return null
        }
    }
    // The last part must fit the bytes left: with octet 1 it must be below 2^24, with octet 3
    // below 256.
    if (result < 0 || result >= 1L shl (4 - octet) * 8) {
        return null
    }
    when (octet) {
        0 -> {
            dst[0] = (result shr 24 and 0xFF).toByte()
            dst[1] = (result shr 16 and 0xFF).toByte()
            dst[2] = (result shr 8 and 0xFF).toByte()
            dst[3] = (result and 0xFF).toByte()
        }
        1 -> {
            dst[1] = (result shr 16 and 0xFF).toByte()
            dst[2] = (result shr 8 and 0xFF).toByte()
            dst[3] = (result and 0xFF).toByte()
        }
        2 -> {
            dst[2] = (result shr 8 and 0xFF).toByte()
            dst[3] = (result and 0xFF).toByte()
        }
        3 -> dst[3] = (result and 0xFF).toByte()
    }
    return dst
}
