/*
 * Two XOR transforms. The string version XORs each encoded byte with the low byte of a fixed key.
 * The array version chains bytes in place, starting from a fixed seed.
 */
package com.heytap.store.base.core.util

import android.text.TextUtils

object XORUtils {
    //异或运算加密
    fun encrypt(data: String, packageName: Int): String {
        // An empty or null string returns "" without encoding.
        if (TextUtils.isEmpty(data)) {
            return ""
        }
        val bytes = data.toByteArray()
        val bytesLength = bytes.size
        for (i in 0 until bytesLength) {   //一个异或加密
            bytes[i] = ((bytes[i].toInt()) xor packageName).toByte()
        }
        return String(bytes)
    }

    fun encrypt(data: ByteArray?): ByteArray? {
        if (data == null) return null
        var code: Byte = 0b00010010
        for (i in data.indices) {
            // Each output is the previous output XOR the input; for a first byte of 0x01, 0x12 xor
            // 0x01 gives 0x13.
            code = (code.toInt() xor data[i].toInt()).toByte()
            // The caller's array is overwritten and returned as the same object.
            data[i] = code
        }
        return data
    }
}
