/*
 * Finds the stored HTTP-type AddressInfo for a host and device, going through one HeyUnionCache
 * kept in the companion and shared by every instance. The cache key joins host, device id and
 * config.aug. On a load, the DAO row for the host, type and device id is offered as a one-item
 * list, or as an empty list when there is no row.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.defValue
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import java.util.concurrent.ExecutorService

class DnsIPServiceLogic constructor(
    private val config: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val httpDnsDao: HttpDnsDao
) {

    /**
     * The executor only matters for the first instance that creates the shared cache; later
     * instances reuse that cache.
     */
    val cache: HeyUnionCache<AddressInfo> by lazy {
        getOrCreateCache(deviceResource.executor)
    }

    private val deviceInfo: IDevice by lazy {
        deviceResource.device
    }

    fun buildCacheKey(host: String, deviceId: String?): String {
        val aug = config.aug
        // Example: host a.com, device id d1 and a blank aug give a.comd1-1; a null device id is
        // written into the key as null.
        return "$host$deviceId${if (aug.isBlank()) "-1" else aug}"
    }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        val deviceId = deviceInfo.deviceId()
        val cacheKey = buildCacheKey(host, deviceId)
        return cache.createDatabaseLoader {
            httpDnsDao.queryAddressInfo(host, DnsType.TYPE_HTTP, deviceId.defValue())?.let {
                listOf(it)
            } ?: emptyList()
        }.key(cacheKey).get().firstOrNull()
    }

    companion object {
        @Volatile
        private var cacheInstance: HeyUnionCache<AddressInfo>? = null

        // one cache shared by all instances
        fun getOrCreateCache(cacheExecutor: ExecutorService): HeyUnionCache<AddressInfo> {
            if (cacheInstance == null) {
                synchronized(DnsIPServiceLogic::class.java) {
                    if (cacheInstance == null) {
                        cacheInstance = HeyUnionCache.create(cacheExecutor)
                    }
                }
            }
            return cacheInstance!!
        }
    }
}
