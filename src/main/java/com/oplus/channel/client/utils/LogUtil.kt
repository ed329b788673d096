/*
 * Sends debug, warning and error messages through a private logger. As set here, that logger
 * passes each call to Android's Log with the same tag and message.
 */
package com.oplus.channel.client.utils

import android.util.Log

object LogUtil {

    private var logger: LogInterface = object :
        LogInterface {
        override fun isEnabled(): Boolean {
            return true
        }

        override fun d(tag: String?, msg: String) {
            Log.d(tag, msg)
        }

        override fun e(tag: String?, msg: String) {
            Log.e(tag, msg)
        }

        override fun w(tag: String?, msg: String) {
            Log.w(tag, msg)
        }
    }

    fun logDebug(tag: String?, msg: String) {
        logger.d(tag, msg)
    }

    fun logError(tag: String?, msg: String) {
        logger.e(tag, msg)
    }

    /**
     * Always true with the default logger, and the log methods here call the logger without
     * checking it.
     */
    fun isEnabled() = logger.isEnabled()

    fun logWarn(tag: String?, msg: String) {
        logger.w(tag, msg)
    }
}
