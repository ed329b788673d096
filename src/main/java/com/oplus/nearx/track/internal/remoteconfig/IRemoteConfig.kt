package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * One app's remote tracking config: event rules, black list, upload settings and domains.
 */
interface IRemoteConfig {

    /**
     * Keyed "<group>_<id>"; empty while no rule is present.
     */
    fun getEventRuleMap(): Map<String, EventRuleEntity>

    fun getEventBlackMap(): Map<String, EventBlackEntity>

    fun isEnableBalance(): Boolean

    fun getTimingUploadCount(): Int

    fun getTimingUploadInterval(): Long

    fun getHashUploadCount(): Int

    fun getHashUploadInterval(): Long

    fun getBizUploadConfig(): String

    fun getTechUploadConfig(): String

    /**
     * Name and version of each remote config product held.
     */
    fun productVersions(): List<Pair<String, Int>>

    fun updateProductVersion(productId: String, version: Int)

    fun notifyUpdate(productId: String, version: Int)
}
