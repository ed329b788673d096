package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.GlobalCloudConfig
import com.oplus.nearx.track.internal.utils.logger
import kotlin.random.Random

/**
 * One app's remote config. The cloud config client that fills it is not part of this build, so
 * the defaults of GlobalCloudConfig rule: no event rules, no black list, default upload settings,
 * and the global upload domains.
 */
internal class RemoteConfigManager(private val appId: Long) : IRemoteConfig {

    val config = GlobalCloudConfig()

    override fun getEventRuleMap() = config.eventRules

    override fun getEventBlackMap() = config.blackEvents

    override fun isEnableBalance() = config.appConfig.enableBalance

    override fun getTimingUploadCount() = config.appConfig.uploadIntervalCount

    override fun getTimingUploadInterval() = config.appConfig.uploadIntervalTime

    override fun getHashUploadCount() = config.appConfig.hashUploadIntervalCount

    /**
     * A random time in the hash window, so devices spread their uploads.
     */
    override fun getHashUploadInterval(): Long =
        config.appConfig.run { if (hashTimeUntil > hashTimeFrom) Random.nextLong(hashTimeFrom, hashTimeUntil) else hashTimeFrom }

    override fun getBizUploadConfig() = config.bizDomain.ifEmpty { RemoteGlobalConfigManager.getBizUploadConfig() }

    override fun getTechUploadConfig() = config.techDomain.ifEmpty { RemoteGlobalConfigManager.getTechUploadConfig() }

    override fun productVersions(): List<Pair<String, Int>> = emptyList()

    /**
     * Without a cloud config client there is nothing to fetch the new version with.
     */
    override fun updateProductVersion(productId: String, version: Int) {
        logger.info("RemoteConfigManager", "appId=[$appId] $productId has version $version, no cloud config client")
    }

    override fun notifyUpdate(productId: String, version: Int) = updateProductVersion(productId, version)
}
