/*
 * Forwards each message unchanged to android.util.Log, with several names per level: log, d and
 * debug write debug entries, info writes an info entry, and e, error and logError write error
 * entries.
 */
package com.heytap.store.platform.tools

import android.util.Log

/**
 * Log helpers for the store components. Calls without a tag log under "StoreLog".
 */
object LogUtils {
    private const val TAG = "StoreLog"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * This overload takes the caller's tag, while the one-argument d logs under TAG.
     */
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun logError(msg: String) {
        Log.e(TAG, msg)
    }
}
