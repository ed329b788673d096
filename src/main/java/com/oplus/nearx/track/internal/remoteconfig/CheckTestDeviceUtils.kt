/*
 * Decides whether the current device is a test device by matching its identifiers against a JSON
 * list of device entries. A match is recorded on the app's remote config and on the global config.
 * Every non-blank check also reports its outcome to the registered listeners. The listener list is
 * shared across the process and only grows.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.StdId
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.logger

internal object CheckTestDeviceUtils {

    private val listeners = mutableListOf<OnCheckTestDeviceListener>()

    private val tag: String = this::class.java.simpleName

    /**
     * Default arguments are evaluated on each call, so the ids come from the current global config
     * and TrackApi instance unless passed in. Blank JSON returns false early, and then no listener
     * is called.
     */
    fun isTestDevice(
        appId: Long, jsonData: String,
        stdId: StdId? = GlobalConfigHelper.globalConfig.stdId,
        customClientId: String? = TrackApi.getInstance(appId).customClientId,
        imei: String? = TrackApi.getInstance(appId).imei
    ): Boolean {
        logger.debug(
            tag, "appId[$appId] jsonData = $jsonData"
        )
        if (jsonData.isBlank()) {
            return false
        }
        logger.debug(
            tag, "appId[$appId] customClientId=[$customClientId]"
        )
        // Missing ids become empty strings, and every branch below needs a non-empty entry field,
        // so an empty or null local id can never match.
        val duid = stdId?.duid ?: ""
        val ouid = stdId?.ouid ?: ""
        val deviceInfoList = DeviceInfo.parse(jsonData)
        logger.debug(tag, "deviceInfoList:$deviceInfoList")
        var match = false
        for (deviceInfo in deviceInfoList) {
            // For each entry the ids are tried in the order imei, duid, ouid, customClientId. Any
            // one equal pair is a match, and the loop stops at the first matching entry.
            when {
                deviceInfo.imei.isNotEmpty() && deviceInfo.imei == imei -> {
                    match = true
                    logger.debug(
                        tag, "appId[$appId] imei match = $match"
                    )
                }
                deviceInfo.duid.isNotEmpty() && deviceInfo.duid == duid -> {
                    match = true
                    logger.debug(
                        tag, "appId[$appId] duid match = $match"
                    )
                }
                deviceInfo.ouid.isNotEmpty() && deviceInfo.ouid == ouid -> {
                    match = true
                    logger.debug(
                        tag, "appId[$appId] ouid match = $match"
                    )
                }
                deviceInfo.customClientId.isNotEmpty() && deviceInfo.customClientId == customClientId -> {
                    match = true
                    logger.debug(
                        tag, "appId[$appId] customClientId match = $match"
                    )
                }
            }
            if (match) {
                break
            }
        }
        logger.debug(
            tag, "appId[$appId] isTestDevice $match"
        )
        if (match) {
            // 将当前应用及全局配置标记为测试设备
            val remoteConfig = TrackApi.getInstance(appId).remoteConfig
            remoteConfig.onTestDeviceDetected()
            RemoteGlobalConfigManager.setGlobalTestDevice(true)
            remoteConfig.setTestDevice(true)
        }
        // Listeners get false as well as true, so they hear of every completed check.
        for (onCheckTestDeviceListener in listeners) {
            onCheckTestDeviceListener.onCheckTestDeviceListener(match)
        }
        return match
    }

    /**
     * 添加测试设备监听器
     */
    fun addOnCheckTestDeviceListener(listener: OnCheckTestDeviceListener) {
        // Duplicates are rejected by equality, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
}
