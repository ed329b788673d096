/*
 * Keeps the white list of domains and answers whether a host is on it. The list is stored through
 * the dao and read through one process-wide cache under a single key. A request loader pulls a
 * comma-separated list from the DNS server, saves it and stamps the pull time in preferences. That
 * timestamp decides both expiry and whether a lookup starts a fetch. One AtomicBoolean is shared
 * by the loader and refreshFromNet, so only one white-list request runs at a time.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.HeyUnionCache
import com.heytap.common.util.currentTimeMillis
import com.heytap.common.util.currentTimeString
import com.heytap.common.util.orDefault
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.common.iinterface.IApkInfo
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class DomainWhiteLogic(
    private val environment: EnvironmentVariant,
    private val config: HttpDnsConfig,
    val device: DeviceResource,
    val dao: HttpDnsDao,
    val client: DnsServerClient,
    private val statHelper: HttpStatHelper?
) {

    companion object {
        private const val WHITE_HOST_CACHE_KEY = "white_domain_cache_key"
        //设计参数：1周
        private const val EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000L
        private const val DN_LIST_PULL_TIME = "dn_list_pull_time"

        /**
         * One cache is shared by every DomainWhiteLogic instance in the process; it is volatile so
         * the double-checked creation below sees a fully published value.
         */
        @Volatile
        private var sharedCache: HeyUnionCache<DomainWhiteEntity>? = null

        /**
         * The outer check avoids locking once the cache exists, and the inner check stops two
         * racing threads from both creating it. Only the first caller's executor is used.
         */
        fun getOrCreateCache(service: ExecutorService): HeyUnionCache<DomainWhiteEntity> {
            if (sharedCache == null) {
                synchronized(DomainWhiteLogic::class.java) {
                    if (sharedCache == null) {
                        sharedCache = HeyUnionCache.create<DomainWhiteEntity>(service)
                    }
                }
            }
            return sharedCache!!
        }
    }

    private val logger by lazy { device.getLogger() }

    val cache: HeyUnionCache<DomainWhiteEntity> by lazy { getOrCreateCache(device.getExecutor()) }

    /**
     * Reads the stored list through the dao, under the same cache key the request loader uses.
     */
    private val databaseLoader by lazy {
        cache.createDatabaseLoader { dao.getWhiteList() }
            .withCacheKey(WHITE_HOST_CACHE_KEY)
    }

    private val requestNetList by lazy {

        // A caller that loses the compareAndSet gets an empty list instead of waiting. Only a
        // non-empty response is saved and stamps the pull time. A null or empty response returns
        // an empty list and leaves the database and the timestamp as they were.
        cache.createRequestLoader {
            if (requesting.compareAndSet(false, true)) {
                logger.v("WhiteDnsLogic", "send white list request.")
                val response = client.execute(whiteRequest)
                val list = if (response?.isNotEmpty() == true) {
                    dao.updateWhiteList(response)
                    updatePullTime()
                    logger.i("WhiteDnsLogic","get white list from net ,size is ${response.size},update time ${currentTimeString()}")
                    response
                } else {
                    response ?: emptyList()
                }
                requesting.set(false)
                list
            } else {
                logger.v("WhiteDnsLogic","has already request white ..")
                emptyList()
            }
        }.withCondition { isListExpired() }
            .withCacheKey(WHITE_HOST_CACHE_KEY)
    }

    private val packageName by lazy { orDefault(HeyCenter.getService(IApkInfo::class.java)?.getPackageName()) }

    /**
     * Built once and sends the package name in the TAP-APP header. The validator rejects null or
     * empty parsed lists.
     */
    private val whiteRequest by
        lazy {
            DnsServerRequest<List<DomainWhiteEntity>>(
                ServerConstants.HttpDnsPath.whiteListPath,
                true,
                mapOf("TAP-APP" to packageName)
            ).run {
                setResultValidator { !it.isNullOrEmpty() }
                // Reports success or failure with the status code, then splits the body on commas
                // and drops blank items. For example, "a.com,,b.com" gives two entities.
                setResultParser {
                    if (it?.isSuccess == true) {
                        reportSuccess(this.path, "", it.code)
                    } else {
                        reportFailure(this.path, "", it?.code)
                    }
                    it?.body?.split(",")
                        ?.filter { it.isNotBlank() }
                        ?.map { DomainWhiteEntity(it) }
                }
            }
        }

    private val requesting = AtomicBoolean(false)
    /**
     * Differs from reportSuccess only in the leading flag; the parser passes an empty error number
     * to both.
     */
    private fun reportFailure(requestKey: String, errNo: String, stateCode: String?) {
        statHelper?.reportServerRequest(
            false,
            requestKey,
            errNo,
            environment.getRegion(),
            device.getDevice().getDeviceId(),
            config.getAppId(),
            stateCode
        )
    }

    private fun reportSuccess(requestKey: String, errNo: String, stateCode: String?) {
        statHelper?.reportServerRequest(
            true,
            requestKey,
            errNo,
            environment.getRegion(),
            device.getDevice().getDeviceId(),
            config.getAppId(),
            stateCode
        )
    }

    /**
     * A refresh is started when the stored list is empty or the last pull is at least a week old.
     */
    fun refreshIfNeeded() {
        if (databaseLoader.get().isEmpty() || isListExpired()) {
            requestNetList.refresh()
        }
    }

    /**
     * Seeds the built-in list only on a first run, meaning no stored hosts and no pull time ever
     * saved. A null list does nothing.
     */
    fun seedInnerWhiteList(list: List<String>?) {
        list?.let {
            val localWhiteList = dao.getWhiteList()
            val dnListPullTime = device.getPreferences().getLong(DN_LIST_PULL_TIME, 0L)
            if (localWhiteList.isEmpty() && dnListPullTime == 0L) {
                logger.i("WhiteDnsLogic", "setInnerWhiteList:$it")
                dao.updateWhiteList(it.map { DomainWhiteEntity(it) })
            }
        }
    }

    /**
     * Uses an exact string match. A hit still loads from the network if no pull has happened yet.
     * A miss loads when there has been no pull or the list is empty. The result reflects the list
     * as read before any load.
     */
    fun isInWhiteList(host: String): Boolean {
        val dnListPullTime = device.getPreferences().getLong(DN_LIST_PULL_TIME, 0L)
        val hosts = databaseLoader.get().map { it.host }
        val contains = hosts.contains(host)
        if (contains) {
            logger.i("WhiteDnsLogic","host:$host hit cache ,last update time is $dnListPullTime")
            if (dnListPullTime == 0L) {
                requestNetList.load()
            }
        } else {
            if ((dnListPullTime == 0L || hosts.isEmpty())) {
                logger.i("WhiteDnsLogic","host:$host not hit cache，local size is ${hosts.size},last update time is $dnListPullTime and will send request ")
                requestNetList.load()
            }else{
                logger.i("WhiteDnsLogic", "host:$host cache not hit ,last update time is $dnListPullTime")
            }
        }
        return contains
    }

    /**
     * With no stored pull time, now minus 0 is always past the limit, so the list counts as
     * expired. If the last pull was 8 days ago, 691,200,000 ≥ 604,800,000 gives true.
     */
    @Synchronized
    fun isListExpired(): Boolean {
        val dnListPullTime = device.getPreferences().getLong(DN_LIST_PULL_TIME, 0L)
        return (currentTimeMillis() - dnListPullTime) >= EXPIRE_TIME
    }

    @Synchronized
    private fun updatePullTime() {
        device.getPreferences().edit()
            .putLong(DN_LIST_PULL_TIME, currentTimeMillis())
            .apply()

    }

    /**
     * Reads a per-host flag, for example "gslb_force_local_dns_a.com", and returns false when it
     * is absent.
     */
    fun isForceLocalDns(host: String): Boolean {
        val key = "gslb_force_local_dns_$host"
        return device.getPreferences().getBoolean(key, false)
    }

    /**
     * Returns false if another request holds the flag or the response is null or empty. On success
     * it saves the list, stamps the time, overwrites the memory cache, notifies listeners and
     * resets the IP entries.
     */
    fun refreshFromNet(): Boolean {
        if (requesting.compareAndSet(false, true)) {
            logger.i("WhiteDnsLogic","resend white list request.")
            var success = false
            val whiteList = client.execute(whiteRequest)
            if (whiteList != null ) {
                logger.i("WhiteDnsLogic", "refresh white list from net ,size is ${whiteList.size},update time ${currentTimeString()}")
                if (whiteList.isNotEmpty()) {
                    dao.updateWhiteList(whiteList)
                    updatePullTime()
                    cache.createMemCacheLoader().put(WHITE_HOST_CACHE_KEY, whiteList)
                    GlobalDnsEventDispatcher.onWhiteHostsUpdated(whiteList.map { it.host })

                    // 重新获取ip 要清除掉最后一次ip记录
                    whiteList.forEach {
                        val model = device.getDevice().getModel()
                        val key = buildHostKey(it.host, model)
                        val ipHostDomain =
                            DnsIPServiceLogic.getOrCreateCache(device.getExecutor()).createMemCacheLoader().get(key)
                        // Clears latelyIp on every cached IP entry stored under this host's key.
                        ipHostDomain.forEach {
                            it.latelyIp = null
                        }
                    }
                    success = true
                }
            }
            requesting.set(false)
            return success
        }
        return false
    }

    /**
     * Joins the host, the model and the app id, using -1 when the app id is blank. For host
     * "a.com", model "M1" and a blank id, the key is "a.comM1-1".
     */
    fun buildHostKey(hostName: String, model: String): String {
        return hostName + model + (config.getAppId().takeIf {it.isNotBlank() } ?: -1)

    }

}
