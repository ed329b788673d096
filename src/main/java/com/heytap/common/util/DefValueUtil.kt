/*
 * Extension functions that turn a null Int, Long or String into 0, 0L or an empty string.
 */
package com.heytap.common.util

fun Int?.intOrZero(): Int {
    return this ?: 0
}

fun Long?.longOrZero(): Long {
    return this ?: 0L
}

fun String?.stringOrEmpty(): String {
    return this ?: ""
}
