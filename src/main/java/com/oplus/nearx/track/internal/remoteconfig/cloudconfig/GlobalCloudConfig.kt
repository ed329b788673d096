/*
 * Holds the global cloud configuration: upload strategy settings, area hosts with the business and
 * technical domains they define, event-rule and event-blacklist lookups, and flexible app config.
 * Assigning appConfig runs it through clampToLimits, which edits the given entity in place. Rule
 * and blacklist lists are turned into maps keyed by "eventType_eventId" and swapped in whole. An
 * empty list leaves the previous map untouched.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.Constants
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.logger

import java.util.concurrent.ConcurrentHashMap

internal class GlobalCloudConfig {

    var appConfig = AppConfigEntity()
        set(value) {
            // clampToLimits mutates and returns the same object, so the caller's instance is
            // changed too and becomes the stored one.
            field = clampToLimits(value)
        }

    var areaHosts = listOf<AreaHostEntity>()
        private set

    var eventRules = mapOf<String, EventRuleEntity>()
        private set

    var blackEvents = mapOf<String, EventBlackEntity>()
        private set

    /**
     * Unlike appConfig, this is stored as given with no clamping.
     */
    var appConfigFlexible = AppConfigFlexibleEntity()

    /**
     * Both domains stay empty until updateAreaHosts sees an entity with the matching tag.
     */
    var bizDomain = ""
    var techDomain = ""

    /**
     * For duplicate tags the last host wins. A list without a BIZ or TECH entry keeps the old
     * domain, yet areaHosts is still replaced, even by an empty list.
     */
    fun updateAreaHosts(value: List<AreaHostEntity>) {
        value.forEach { entity ->
            val tag = entity.tag
            when (tag) {
                "BIZ" -> bizDomain = entity.host
                "TECH" -> techDomain = entity.host
                else -> logger.error("AppGlobalCloudConfig", "globalDomain tag not in [BIZ,TECH]")
            }
        }
        areaHosts = value
    }

    fun updateEventRules(eventRuleList: List<EventRuleEntity>) {
        // An empty list keeps the previous rules, so an empty server list never clears them.
        if (eventRuleList.isEmpty()) {
            return
        }
        // The map is filled completely before it replaces eventRules. Key example: eventType 1 and
        // eventId "click" give "1_click", and a later duplicate key overwrites the earlier entry.
        val eventRuleMap = ConcurrentHashMap<String, EventRuleEntity>()
        eventRuleList.forEach {
            eventRuleMap["${it.eventType}_${it.eventId}"] = it
        }
        eventRules = eventRuleMap
    }

    fun updateBlackEvents(blackEventList: List<EventBlackEntity>) {
        // As with rules, an empty list keeps the previous blacklist in place.
        if (blackEventList.isEmpty()) {
            return
        }
        val blackEventMap = ConcurrentHashMap<String, EventBlackEntity>()
        blackEventList.forEach {
            blackEventMap["${it.eventType}_${it.eventId}"] = it
        }
        blackEvents = blackEventMap
    }

    /**
     * 将上报配置限制在上下限之内
     * @see Constants.UploadStrategy
     */
    fun clampToLimits(entity: AppConfigEntity): AppConfigEntity {
        val uploadStrategy = Constants.UploadStrategy
        // Each setting is capped at its maximum, then raised to its minimum. A value above the
        // range becomes the maximum, one below becomes the minimum, and an in-range value is
        // unchanged.
        if (entity.uploadIntervalCount > uploadStrategy.maxUploadIntervalCount())
            entity.uploadIntervalCount = uploadStrategy.maxUploadIntervalCount()
        if (entity.uploadIntervalCount < uploadStrategy.minUploadIntervalCount())
            entity.uploadIntervalCount = uploadStrategy.minUploadIntervalCount()
        if (entity.uploadIntervalTime > uploadStrategy.maxUploadIntervalTime())
            entity.uploadIntervalTime = uploadStrategy.maxUploadIntervalTime()
        if (entity.uploadIntervalTime < uploadStrategy.minUploadIntervalTime())
            entity.uploadIntervalTime = uploadStrategy.minUploadIntervalTime()
        // hashTimeFrom and hashTimeUntil are clamped independently to the same hash-time range.
        if (entity.hashTimeFrom > uploadStrategy.maxHashTime())
            entity.hashTimeFrom = uploadStrategy.maxHashTime()
        if (entity.hashTimeFrom < uploadStrategy.minHashTime())
            entity.hashTimeFrom = uploadStrategy.minHashTime()
        if (entity.hashTimeUntil > uploadStrategy.maxHashTime())
            entity.hashTimeUntil = uploadStrategy.maxHashTime()
        if (entity.hashTimeUntil < uploadStrategy.minHashTime())
            entity.hashTimeUntil = uploadStrategy.minHashTime()
        if (entity.hashUploadIntervalCount > uploadStrategy.maxHashUploadIntervalCount())
            entity.hashUploadIntervalCount = uploadStrategy.maxHashUploadIntervalCount()
        if (entity.hashUploadIntervalCount < uploadStrategy.minHashUploadIntervalCount())
            entity.hashUploadIntervalCount = uploadStrategy.minHashUploadIntervalCount()
        if (entity.balanceIntervalTime > uploadStrategy.maxBalanceIntervalTime())
            entity.balanceIntervalTime = uploadStrategy.maxBalanceIntervalTime()
        if (entity.balanceIntervalTime < uploadStrategy.minBalanceIntervalTime())
            entity.balanceIntervalTime = uploadStrategy.minBalanceIntervalTime()
        if (entity.balanceFlushIntervalTime > uploadStrategy.maxBalanceFlushIntervalTime())
            entity.balanceFlushIntervalTime = uploadStrategy.maxBalanceFlushIntervalTime()
        if (entity.balanceFlushIntervalTime < uploadStrategy.minBalanceFlushIntervalTime())
            entity.balanceFlushIntervalTime = uploadStrategy.minBalanceFlushIntervalTime()
        return entity
    }

    companion object
}
