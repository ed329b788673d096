/*
 * Initializes the TrackApi analytics library once per process and forwards events to it. init sets
 * the static region config first, then initializes the instance fetched by APP_ID with the app
 * config. onEvent tracks through that same instance under the APP_PLATFORM_APM controller, so init
 * has to run before any event is reported.
 */
package com.ixlalor.membership.sdk.obus

import android.app.Application
import com.ixlalor.membership.sdk.utils.RomUtils
import com.oplus.nearx.track.TrackApi

object OBusHelper {

    private const val APP_KEY = "YOUR_APP_KEY"
    private const val APP_SECRET = "YOUR_APP_SECRET"
    private const val APP_ID = "0"

    private var isInit = false

    /**
     * Maps the region code from RomUtils to the value StaticConfig takes. US stays US and EUEX
     * becomes AT; anything else, including null, becomes IN.
     */
    private fun getRegion(): String =
        when (RomUtils.getOnePlusPhoneRegion()) {
            "US" -> "US"
            "EUEX" -> "AT" //isEEA
            else -> "IN"
        }

    fun init(application: Application) {
        // The flag is set before any work starts, so a second call returns early even if the first
        // one threw partway through.
        if (isInit) return
        isInit = true
        val staticConfig = TrackApi.StaticConfig.Builder(getRegion())
            .enableLog(false)
            .enableUploadProcess(false)
            .build()
        TrackApi.staticInit(
            application,
            staticConfig
        )
        val config = TrackApi.Config.Builder(APP_KEY, APP_SECRET).build()

        TrackApi.getInstance(APP_ID.toLong()).init(config)
    }

    /**
     *  全局异常上报流程
     *  @param eventId String，上报事件ID，开发者自定义字符串，例如 "user_login"
     *  @param keyValueMap Map<String, Any>，业务自定义的字段, Key- Value 形式
     **/
    fun onEvent(eventId: String, keyValueMap: Map<String, Any>? = null) {
        keyValueMap?.apply {
            TrackApi.getInstance(APP_ID.toLong())
                .track(
                    eventController = OBusAnalytics.APP_PLATFORM_APM,
                    eventId = eventId,
                    keyValueMap = keyValueMap
                )
        }
    }
}
