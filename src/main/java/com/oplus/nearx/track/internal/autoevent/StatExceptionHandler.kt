/*
 * Sets up crash reporting for the tracking SDK in one call. Recorded exception entities become
 * JSON crash events on their module's TrackApi. The default TrackApi gets a catch-all exception
 * process unless one is already set, and a separate collector keeps only crashes raised inside the
 * SDK.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.ExceptionAdapter
import com.oplus.nearx.track.IExceptionProcess
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.TrackExceptionCollector
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.db.ExceptionEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.toStackTraceString
import com.oplus.nearx.visulization_assist.TrackSerializable
import org.json.JSONObject

internal object StatExceptionHandler {

    fun initCrashHandling() {

        // Returns true on every path once trackEvent has been called for the entity's module.
        ExceptionAdapter.register(object : ExceptionAdapter() {

            override fun recordException(entity: ExceptionEntity): Boolean {
                val trackApi = TrackApi.getInstance(entity.moduleId)
                val jsonObject = JSONObject()
                TrackParseUtil.fillExceptionJson(entity, jsonObject)
                // The escaped dollar signs keep these event names literal instead of making them
                // Kotlin string templates.
                trackApi.trackEvent("\$preset_event", "\$app_crash", jsonObject)
                getLogger().debug("TrackCrash", "recordException----->${entity.exception}")
                return true
            }
        })
        val trackApi = TrackApi.getDefaultInstance()
        // A process set earlier is kept, and a null default instance skips this step.
        if (trackApi?.getExceptionProcess() == null) {
            trackApi?.setExceptionProcess(object : IExceptionProcess {
                override fun filter(t: Thread?, e: Throwable?): Boolean {
                    return true
                }

                override fun getKvProperties(): TrackSerializable? {
                    return null
                }

                override fun getModuleVersion(): String {
                    return PhoneMsgUtil.getAppVersionCode().toString()
                }
            })
        }

        // This collector's process is separate from the default TrackApi's process set above.
        TrackExceptionCollector.getInstance(GlobalConfigHelper.getContext(), 30388).setExceptionProcess(object : IExceptionProcess {
            // Only crashes whose stack trace passes through the track SDK are collected here
            override fun filter(t: Thread, e: Throwable): Boolean {
                return e.toStackTraceString().contains("com.oplus.nearx.track")
            }

            override fun getKvProperties(): TrackSerializable? {
                return null
            }

            override fun getModuleVersion(): String {
                // A fixed string, unlike the app version code reported for the default instance.
                return "3.4.29.2"
            }
        })
    }
}
