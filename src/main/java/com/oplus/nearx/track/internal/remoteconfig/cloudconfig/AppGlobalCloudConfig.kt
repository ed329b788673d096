/*
 * Holds one app's cloud-delivered settings: the upload strategy in appConfig, four domains picked
 * from area hosts, and keyed lookups for event rules and the event blacklist. Assigning appConfig
 * always runs clampConfig first, which pulls its upload and hash fields into the UploadStrategy
 * bounds. The rule and blacklist maps are rebuilt and swapped in whole on each non-empty update.
 * Domains are only overwritten for tags present in the new list.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.Constants
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.logger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class AppGlobalCloudConfig {

    /**
     * clampConfig edits the entity in place, so the caller's object changes too, and its return
     * value is not needed here.
     */
    var appConfig: AppConfigEntity = AppConfigEntity()
        set(value) {
            clampConfig(value)
            field = value
        }

    var bizDomain: String = ""
        private set
    var autoDomain: String = ""
        private set
    var techDomain: String = ""
        private set
    var balanceDomain: String = ""
        private set

    private var areaHosts: List<AreaHostEntity> = emptyList()
    var eventRules: Map<String, EventRuleEntity> = emptyMap()
        private set
    var eventBlacklist: Map<String, EventBlackEntity> = emptyMap()
        private set

    /**
     * Each entry's d() value, trimmed and upper-cased, picks which domain takes its b() value, and
     * other tags are logged and ignored. Domains are not cleared first, so a tag missing from a
     * new list keeps its old domain. With repeated tags, the last entry wins.
     */
    fun setAreaHosts(list: List<AreaHostEntity>) {
        list.forEach {
            when (it.d().trim().toUpperCase(Locale.getDefault())) {
                "BIZ" -> bizDomain = it.b()
                "AUTO" -> autoDomain = it.b()
                "TECH" -> techDomain = it.b()
                "BALANCE" -> balanceDomain = it.b()
                else -> logger.warn(
                    "AppGlobalCloudConfig",
                    "globalDomain tag not in [BIZ,TECH,AUTO,BALANCE]"
                )
            }
        }
        areaHosts = list
    }


    fun setEventRules(list: List<EventRuleEntity>) {
        // An empty list leaves the current rules in place instead of clearing them.
        if (list.isEmpty()) return
        // The map is filled completely before it is assigned, so readers of eventRules never see a
        // half-built map. For eventType click and eventId 42 the key is "click_42". A later entry
        // with the same key replaces an earlier one.
        val rules = ConcurrentHashMap<String, EventRuleEntity>()
        list.forEach {
            rules["${it.eventType}_${it.eventId}"] = it
        }
        this.eventRules = rules
    }

    fun setEventBlacklist(list: List<EventBlackEntity>) {
        // Same rules as setEventRules: empty input keeps the old blacklist, keys are
        // eventType_eventId, and the last duplicate wins.
        if (list.isEmpty()) return
        val blacklist = ConcurrentHashMap<String, EventBlackEntity>()
        list.forEach {
            blacklist["${it.eventType}_${it.eventId}"] = it
        }
        this.eventBlacklist = blacklist
    }

    /**
     * Each field is forced into its min and max range from Constants.UploadStrategy. For example,
     * an uploadIntervalCount one above the max is stored as the max. hashTimeFrom and
     * hashTimeUntil share the same bounds. The min check runs after the max check, so it has the
     * last word.
     */
    private fun clampConfig(value: AppConfigEntity): AppConfigEntity {
        if (value.uploadIntervalCount > Constants.UploadStrategy.maxUploadIntervalCount) {
            value.uploadIntervalCount = Constants.UploadStrategy.maxUploadIntervalCount
        }
        if (value.uploadIntervalCount < Constants.UploadStrategy.minUploadIntervalCount) {
            value.uploadIntervalCount = Constants.UploadStrategy.minUploadIntervalCount
        }

        if (value.uploadIntervalTime > Constants.UploadStrategy.maxUploadIntervalTime) {
            value.uploadIntervalTime = Constants.UploadStrategy.maxUploadIntervalTime
        }
        if (value.uploadIntervalTime < Constants.UploadStrategy.minUploadIntervalTime) {
            value.uploadIntervalTime = Constants.UploadStrategy.minUploadIntervalTime
        }

        if (value.hashTimeFrom > Constants.UploadStrategy.maxHashTime) {
            value.hashTimeFrom = Constants.UploadStrategy.maxHashTime
        }
        if (value.hashTimeFrom < Constants.UploadStrategy.minHashTime) {
            value.hashTimeFrom = Constants.UploadStrategy.minHashTime
        }

        if (value.hashTimeUntil > Constants.UploadStrategy.maxHashTime) {
            value.hashTimeUntil = Constants.UploadStrategy.maxHashTime
        }
        if (value.hashTimeUntil < Constants.UploadStrategy.minHashTime) {
            value.hashTimeUntil = Constants.UploadStrategy.minHashTime
        }

        if (value.hashUploadIntervalCount > Constants.UploadStrategy.maxHashUploadIntervalCount) {
            value.hashUploadIntervalCount = Constants.UploadStrategy.maxHashUploadIntervalCount
        }
        if (value.hashUploadIntervalCount < Constants.UploadStrategy.minHashUploadIntervalCount) {
            value.hashUploadIntervalCount = Constants.UploadStrategy.minHashUploadIntervalCount
        }

        return value
    }

    internal companion object
}
