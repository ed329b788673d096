/*
 * Checks whether a string is an IPv4 or IPv6 address using IpPattern, and parses dotted IPv4 text
 * into four bytes. Null input is never an address.
 */
package com.heytap.common.util

fun String?.isIpAddress(): Boolean {
    return isIpv4() || isIpv6()
}

fun String?.isIpv4(): Boolean {
    return this?.let {
        // All whitespace is removed before the IPv4 match. IPv6 text is matched exactly as given.
        IpPattern.ipv4Pattern().matcher(it.replace(Regex("\\s"), "")).matches()
    } ?: false
}

fun String?.isIpv6(): Boolean {
    return this?.let {
        IpPattern.ipv6Pattern().matcher(it).matches()
    } ?: false
}

// Also accepts the short forms a, a.b and a.b.c, where the last part fills the remaining bytes.
fun String.parseIpv4(): ByteArray? {
    val result = ByteArray(4)
    val last = this.length
    if (last == 0 || last > 15) {
        return null
    }

    var value = 0L
    var octets = 0
    for (i in 0 until last) {
        val c = this[i]
        if (c == '.') {
            // Every part before a dot must be 0..255, and a fourth dot is rejected.
            if (value < 0L || value > 255 || octets == 3) {
                return null
            }
            result[octets] = (value and 0xffL).toByte()
            value = 0L
            octets++
        } else {
            val digit = Character.digit(c, 10)
            if (digit < 0) {
                return null
            }
            value = value * 10 + digit
        }
    }

    // The last part must fit the bytes still unfilled: below 2^32 with no dots, and below 256
    // after three dots. For example, "10.1" has one dot and value 1, giving 10,0,0,1.
    if (value < 0L || value >= 1L shl (4 - octets) * 8) {
        return null
    }
    when (octets) {
        0 -> {
            result[0] = (value shr 24 and 0xffL).toByte()
            result[1] = (value shr 16 and 0xffL).toByte()
            result[2] = (value shr 8 and 0xffL).toByte()
            result[3] = (value shr 0 and 0xffL).toByte()
        }
        1 -> {
            result[1] = (value shr 16 and 0xffL).toByte()
            result[2] = (value shr 8 and 0xffL).toByte()
            result[3] = (value shr 0 and 0xffL).toByte()
        }
        2 -> {
            result[2] = (value shr 8 and 0xffL).toByte()
            result[3] = (value shr 0 and 0xffL).toByte()
        }
        3 -> {
            result[3] = (value shr 0 and 0xffL).toByte()
        }
    }
    return result
}
