/*
 * Formats the current time as text and forwards millisecond time to TimeMachine.
 */
package com.heytap.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val timeFormat by lazy {
    SimpleDateFormat("dd HH:mm:ss", Locale.US)
}

/**
 * A new formatter is made on each call with the default locale, giving a two-digit year, month,
 * day, time and milliseconds after a hyphen.
 */
fun currentTimeString() = SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(Date())

fun currentMillis() = TimeMachine.currentMillis()
