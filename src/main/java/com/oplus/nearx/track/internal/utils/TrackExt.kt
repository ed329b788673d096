/*
 * Gives the SDK one logger that forwards to android.util.Log only while the global config enables
 * logging. It also has helpers that render throwables and JSON events as text. The one-letter
 * methods delegate to the named ones, and warn has no short form.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Log
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import org.json.JSONObject

/**
 * The SDK's log: android.util.Log, only while the static config enables logging.
 */
object TrackLogger {

    fun d(tag: String, msg: String, throwable: Throwable? = null) = debug(tag, msg, throwable)

    fun i(tag: String, msg: String, throwable: Throwable? = null) = info(tag, msg, throwable)

    fun e(tag: String, msg: String, throwable: Throwable? = null) = error(tag, msg, throwable)

    fun debug(tag: String, msg: String, throwable: Throwable? = null) {
        if (GlobalConfigHelper.enableLog) Log.d(tag, msg, throwable)
    }

    fun info(tag: String, msg: String, throwable: Throwable? = null) {
        if (GlobalConfigHelper.enableLog) Log.i(tag, msg, throwable)
    }

    fun warn(tag: String, msg: String, throwable: Throwable? = null) {
        if (GlobalConfigHelper.enableLog) Log.w(tag, msg, throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        if (GlobalConfigHelper.enableLog) Log.e(tag, msg, throwable)
    }
}

/**
 * The getter is renamed to logger() so that on the JVM it does not clash with the getLogger
 * function below, which returns the same object.
 */
@get:JvmName("logger")
val logger = TrackLogger

fun getLogger() = TrackLogger

fun getStackMessage(throwable: Throwable): String = Log.getStackTraceString(throwable)

/**
 * A null message prints as the word null, for example "IOException: null".
 */
fun Throwable.errorDescription(): String = "${javaClass.simpleName}: $message"

/**
 * The event's fields as the JSON text stored in TrackBean.event_info.
 */
fun JSONObject.toTrackProperties(): String = toString()
