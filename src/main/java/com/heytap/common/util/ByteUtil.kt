/*
 * Decodes hex text to bytes and decodes bytes as UTF-8.
 */
package com.heytap.common.util

import java.nio.charset.Charset

fun hexToBytes(hexString: String): ByteArray? {
    if (hexString.length < 1) {
        return null
    } else {
        // An odd trailing character is ignored, and a non-hex digit makes toInt(16) throw
        // NumberFormatException. For example, "0aff" gives the bytes 10 and -1.
        val bytes = ByteArray(hexString.length / 2)
        for (i in 0 until hexString.length / 2) {
            val high = hexString.substring(i * 2, i * 2 + 1).toInt(16)
            val low = hexString.substring(i * 2 + 1, i * 2 + 2).toInt(16)
            bytes[i] = (high * 16 + low).toByte()
        }
        return bytes
    }
}

fun bytesToUtf8String(data: ByteArray): String {
    val charset = Charset.forName("utf-8")
    return String(data, charset)
}
