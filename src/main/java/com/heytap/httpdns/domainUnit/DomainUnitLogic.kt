/*
 * Saves and reads the domain unit set string for a host through one HeyUnionCache shared by every
 * instance. Reads and writes both use the key from buildUnitKey. A read that needs the database
 * keeps only rows whose aug and adg match the current config and device. directSave puts a new
 * entity in the memory cache and then hands it to httpDnsDao.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService

internal class DomainUnitLogic(val config: HttpDnsConfig, val deviceResource: DeviceResource, val httpDnsDao: HttpDnsDao, private val httpStatHelper: HttpStatHelper?) {

    val cache: HeyUnionCache<DomainUnitEntity> by lazy {
        getOrCreateCache(deviceResource.executor)
    }

    private val logger: Logger by lazy {
        deviceResource.logger
    }

    /**
     * Example: host a.com with a blank aug gives a.com#-1, and with aug x gives a.com#x; the
     * device adg is not part of the key.
     */
    fun buildUnitKey(host: String): String {
        val secondKey = config.aug.run {
            if (isBlank()) {
                defaultUnitKey
            } else this
        }
        return host + "#" + secondKey
    }

    fun getDnUnitLocal(host: String): String? {
        val key = buildUnitKey(host)
        val entity = cache.createDatabaseLoader {
            val tag = config.aug
            // keep only entries saved for the current aug and device
            httpDnsDao.getDnUnitSet(host).filter { it.aug == tag }.filter { it.adg == deviceResource.device.adg() }
        }.key(key).get().firstOrNull()

        // Null when no row passes the filters.
        return entity?.dnUnitSet
    }

    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        // Empty input returns false before anything is logged, cached or stored.
        if (host.isEmpty() || dnUnitSet.isEmpty()) {
            return false
        }
        logger.info(
            logTag,
            "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type , sync:$sync"
        )
        val domainUnitEntity = DomainUnitEntity(dnUnitSet, 0, host)
        val key = buildUnitKey(host)
        // Stamped with the same aug and adg that the filter in getDnUnitLocal checks.
        domainUnitEntity.aug = config.aug
        domainUnitEntity.adg = deviceResource.device.adg()
        cache.createMemCacheLoader().put(key, listOf(domainUnitEntity))
        httpDnsDao.updateDnUnitSet(domainUnitEntity)

        return true
    }

    companion object {

        @Volatile
        private var cacheInstance: HeyUnionCache<DomainUnitEntity>? = null

        private val logTag = "DnUnitLogic"

        private val defaultUnitKey = "-1"

        private val specialNullSetValue = "special-null-set"

        fun getSpecialNullSetValue() = specialNullSetValue

        // one cache shared by all instances
        fun getOrCreateCache(cacheExecutor: ExecutorService): HeyUnionCache<DomainUnitEntity> {
            // Double-checked locking; the volatile field makes the created cache visible to other
            // threads.
            if (cacheInstance == null) {
                synchronized(DomainUnitLogic::class.java) {
                    if (cacheInstance == null) {
                        cacheInstance = HeyUnionCache.create(cacheExecutor)
                    }
                }
            }
            return cacheInstance!!
        }
    }
}
