/*
 * Computes MD5 digests and returns them as lowercase hex text.
 */
package com.heytap.common.util

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun md5OfString(data: String): String {
    // The bytes depend on the platform default charset, so non-ASCII input can hash differently
    // across devices.
    return md5Hex(data.toByteArray(Charset.defaultCharset()))
}

fun md5Hex(data: ByteArray): String {
    try {
        val md = MessageDigest.getInstance("MD5")
        md.update(data)
        val sb = StringBuilder()
        for (b in md.digest()) {
            // Masking maps each byte to 0..255, and padding keeps two digits per byte. For
            // example, 0x0a becomes "0a", so a result is always 32 characters.
            val v = b.toInt() and 0xff
            if (v < 16) {
                sb.append("0")
            }
            sb.append(Integer.toString(v, 16))
        }
        return sb.toString()
    } catch (e: NoSuchAlgorithmException) {
    }
    // An empty string is returned only when MD5 is unavailable.
    return ""
}
