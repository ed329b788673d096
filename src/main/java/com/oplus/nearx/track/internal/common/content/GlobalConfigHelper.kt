package com.oplus.nearx.track.internal.common.content

import android.content.Context
import com.oplus.nearx.track.internal.utils.ProcessUtil

/**
 * Process-wide settings, set by TrackApi.staticInit.
 */
object GlobalConfigHelper {

    lateinit var context: Context
        private set

    var region = ""
        private set

    var enableLog = false
        private set

    /**
     * Whether this process uploads for itself. The main process always does; another process does
     * only when the static config asks for it, else it hands uploads to the main process.
     */
    var enableUploadProcess = false
        private set

    /**
     * Tracking runs once staticInit has given the application.
     */
    val isTrackEnable: Boolean
        get() = this::context.isInitialized

    fun init(context: Context, region: String, enableLog: Boolean, enableUploadProcess: Boolean) {
        this.context = context.applicationContext ?: context
        this.region = region
        this.enableLog = enableLog
        this.enableUploadProcess = enableUploadProcess || ProcessUtil.isMainProcess()
    }
}

/**
 * Runs block only when logging is on.
 */
inline fun debugLog(block: () -> Unit) {
    if (GlobalConfigHelper.enableLog) block()
}
