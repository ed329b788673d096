/*
 * Resolves hostnames through per-host AllnetDnsSub objects, using one process-wide instance that
 * getOrCreate builds. The static lookup forwards to that instance. The instance returns null when
 * the environment is not CN, the host is empty or an IP literal, or the global switch is off.
 * Otherwise it asks a cached or newly created sub for IpInfo entries and attaches InetAddress
 * objects to them. Subs are kept in a concurrent map keyed by host and removed as soon as they
 * report not busy. getOrCreate must run before lookup can return anything but null.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.isIp
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isIpv6
import com.heytap.common.util.smartLog
import com.heytap.common.util.toIpv4AddressArray
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import okhttp3.httpdns.IpInfo

class AllnetHttpDnsLogic(
    private val environmentVariant: EnvironmentVariant,
    private val dao: HttpDnsDao,
    val deviceResource: DeviceResource,
    private val config: AllnetDnsConfig
) {
    /**
     * These are lazy, so the application context, logger and executor are read from deviceResource
     * only on first use.
     */
    internal val appContext by lazy { deviceResource.context.applicationContext }
    private val logger by lazy { deviceResource.logger }
    private val threadExecutor by lazy { deviceResource.executor }

    /**
     * Holds one sub per host; resolveSub removes an entry once its sub is no longer busy.
     */
    private val subCache = ConcurrentHashMap<String, AllnetDnsSub>()
    /**
     * Fixed at construction from environmentVariant.isCn; when false, every lookup returns null.
     */
    private val enabled: Boolean

    /**
     * An empty appId or appSecret makes construction throw, so the exception leaves getOrCreate
     * and no instance is stored.
     */
    init {
        if (config.appId.isEmpty()) {
            throw IllegalArgumentException("appId cannot be null")
        }

        if (config.appSecret.isEmpty()) {
            throw IllegalArgumentException("appSecret cannot be null")
        }
        logger.debug(TAG, "init. appId:${config.appId}")
        enabled = environmentVariant.isCn
    }

    private fun lookup(
        host: String,
        url: String,
        isFromLocal: Boolean
    ): List<IpInfo>? {
        if (!enabled) {
            return null
        }

        if (host.isEmpty()) {
            logger.verbose(TAG, "ignore empty host. url:$url")
            return null
        }

        if (!globalEnabled) {
            logger.debug(TAG, "allnet global disabled. ignore host:$host")
            return null
        }

        // host is an ip.
        if (host.isIp()) {
            logger.verbose(TAG, "ignore ip. host($host)")
            return null
        }

        // A null from resolveSub, either because the global switch is off or because the sub
        // returned null, ends the lookup with null.
        val extDnsList = resolveSub(host, url, isFromLocal) ?: return null

        // Fills InetAddress fields in place; an entry whose ip is neither IPv4 nor IPv6, or fails
        // conversion, keeps its previous values.
        extDnsList.forEach { it.fillInetAddress() }

        if (extDnsList.size.smartLog() > 0) {
            logger.info(TAG, "lookup ext dns $extDnsList")
        }

        return extDnsList
    }

    private fun resolveSub(host: String, url: String, isFromLocal: Boolean): List<IpInfo>? {
        if (!globalEnabled) {
            return null
        }
        val allnetDnsSub: AllnetDnsSub
        val existingSub = subCache[host]
        if (existingSub != null) {
            allnetDnsSub = existingSub
            logger.debug(TAG, "get exist sub($host)")
        } else {
            val createdSub = AllnetDnsSub(host, environmentVariant, deviceResource, dao)
            // putIfAbsent settles a race between two threads creating a sub for the same host: the
            // loser discards its new sub and uses the stored one.
            allnetDnsSub = subCache.putIfAbsent(host, createdSub) ?: createdSub
            logger.debug(TAG, "create sub($host)")
        }

        val extDnsList = allnetDnsSub.getDnsList(url, isFromLocal, config.appId, config.appSecret)
        // A sub that is not busy is released at once, so the next lookup for this host builds a
        // fresh one; a busy sub stays in the map for other callers.
        if (!allnetDnsSub.isBusy()) {
            allnetDnsSub.clearCache()
            subCache.remove(host)
            logger.debug(TAG, "sub ($host) cache release")
        } else {
            logger.debug(TAG, "sub($host) still in the cache")
        }
        return extDnsList

    }

    private fun IpInfo.fillInetAddress() {
        try {
            if (ip.isIpv4()) {
                inetAddress = InetAddress.getByAddress(host, ip.toIpv4AddressArray())
                inetAddressList = CopyOnWriteArrayList<InetAddress>(listOf(inetAddress))
            } else if (ip.isIpv6()) {
                // IPv6
                inetAddress = InetAddress.getByName(ip)
                // getByName on an IPv6 literal only parses it, so unlike the IPv4 branch the
                // address carries no host name.
                inetAddressList = CopyOnWriteArrayList<InetAddress>(listOf(inetAddress))
            }
        } catch (e: UnknownHostException) {
            logger.error(TAG, "create inetAddress fail $ip")
        }
    }

    companion object {
        private val TAG = "AllnetHttpDnsLogic"

        /**
         * Written by getOrCreate before the instance is constructed.
         */
        private var region = ""

        @Volatile
        private var instance: AllnetHttpDnsLogic? = null

        /**
         * Process-wide switch; both lookup and resolveSub return null when it is false.
         */
        private var globalEnabled = true


        /**
         * Shared listener that ReportExtDnsResultRunnable notifies after any per-call callback.
         */
        internal var callback: AllnetHttpDnsCallback? = null


        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two first callers from each building one.
         * Later calls ignore their region, appId and appSecret and return the existing instance.
         */
        fun getOrCreate(context: Context?, region: String, appId: String, appSecret: String, threadExecutor: ExecutorService): AllnetHttpDnsLogic? {
            if (context == null) {
                return null
            }
            return instance ?: synchronized(AllnetHttpDnsLogic::class.java) {
                instance ?: run {
                    AllnetHttpDnsLogic.region = region
                    // The region is upper-cased with the default locale before it goes into
                    // EnvironmentVariant, e.g. cn becomes CN.
                    val environmentVariant = EnvironmentVariant(ApiEnv.RELEASE, region.uppercase(Locale.getDefault()))
                    // App id "test" logs at verbose level. Any other value logs warnings and above
                    // only.
                    val lg = if (appId == "test") Logger(LogLevel.LEVEL_VERBOSE)
                    else Logger(LogLevel.LEVEL_WARNING)

                    val dao = HttpDnsDao.getInstance(context)
                    val device : IDevice = DeviceInfo(context, lg)
                    val sp = context.getSharedPreferences("allnetHttpDnsInstance", Context.MODE_PRIVATE)
                    val deviceResource = DeviceResource(context, lg, sp, device, threadExecutor)
                    val allnetDnsConfig = AllnetDnsConfig(true, region, appId, appSecret)
                    AllnetHttpDnsLogic(environmentVariant, dao, deviceResource, allnetDnsConfig).also {
                        instance = it
                    }
                }
            }
        }


        /**
         * Returns null until getOrCreate has stored an instance.
         */
        fun lookup(host: String, url: String, fromLocal: Boolean): List<IpInfo>? = instance?.lookup(host, url, fromLocal)
    }
}
