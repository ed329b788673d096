/*
 * Builds the HTTP DNS pieces for one HeyCenter and registers their interceptors with it. These
 * pieces are device resources, a server host manager, a shared DNS server client, the domain
 * white-list logic and, when combine is enabled, the combined DNS, domain-unit and DNS IP service
 * logic. The public refresh and update methods hand off to the white-list or combine logic. They
 * either run on the calling thread or post to the device executor and return false at once. Every
 * combine-based method returns false when combine is off.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteInterceptor
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.IAppTrace
import java.util.concurrent.ExecutorService

class HttpDnsCore internal constructor(
    private val heyCenter: HeyCenter,
    private val environmentVariant: EnvironmentVariant,
    internal val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    private val httpDnsDao: HttpDnsDao,
    private val sharedPreferences: SharedPreferences,
    private val appTrace: IAppTrace?,
    private val executorService: ExecutorService?
) : HttpDns {

    /**
     * Uses the given executor or the HeyCenter default; the `!!` throws a NullPointerException
     * during construction if no IDevice component is registered.
     */
    val deviceResource: DeviceResource = DeviceResource(
        heyCenter.context,
        heyCenter.logger,
        sharedPreferences,
        heyCenter.getComponent(IDevice::class.java)!!,
        executorService ?: HeyCenter.defaultExecutor
    )

    internal val domainWhiteLogic: DomainWhiteLogic

    private val gslbHandler: GslbHandler by lazy {
        GslbHandler(this)
    }

    var dnsCombineLogic: DnsCombineLogic? = null
        private set

    var serverHostManager: ServerHostManager? = null
        private set

    private var domainUnitLogic: DomainUnitLogic? = null
    private var dnsIPServiceLogic: DnsIPServiceLogic? = null

    init {
        val httpStatHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        // Must be assigned before the DNS server client is built, since that client reads it with
        // `!!`.
        serverHostManager = ServerHostManager(environmentVariant, httpDnsConfig, deviceResource, httpDnsDao, httpStatHelper)
        // The lazy body runs on first read, which is the DomainWhiteLogic construction just below,
        // so the white-list and combine logic share this one client.
        val dnsServiceClient by lazy { DnsServerClient(environmentVariant, deviceResource.logger, appTrace, DnsServerHostGet.createDnsServerHost(environmentVariant, serverHostManager!!)) }

        // domain white list
        domainWhiteLogic = DomainWhiteLogic(environmentVariant, httpDnsConfig, deviceResource, httpDnsDao, dnsServiceClient, httpStatHelper)
        // Seeding runs on the executor, so the constructor can return before the inner white list
        // is stored and an early lookup may not see it yet.
        deviceResource.executor.execute { domainWhiteLogic.seedInnerWhiteList(httpDnsConfig.innerWhiteList) }
        heyCenter.addInterceptor(DomainWhiteInterceptor(domainWhiteLogic, heyCenter.logger))

        // With combine disabled, dnsCombineLogic stays null and the DnU-set and host DNS methods
        // below return false.
        if (httpDnsConfig.enableDnsCombine) {
            val newDnsCombineLogic = DnsCombineLogic(environmentVariant, httpDnsConfig, deviceResource, httpDnsDao, dnsServiceClient, httpStatHelper)
            heyCenter.addInterceptor(DnsCombineInterceptor(newDnsCombineLogic, heyCenter.logger,allnetDnsConfig.enable))
            dnsCombineLogic = newDnsCombineLogic
            domainUnitLogic = DomainUnitLogic(httpDnsConfig, deviceResource, httpDnsDao, httpStatHelper)
            dnsIPServiceLogic = DnsIPServiceLogic(httpDnsConfig, deviceResource, httpDnsDao)
        }

        // Only the creation matters here; the returned instance is not kept.
        if (allnetDnsConfig.enable) {
            AllnetHttpDnsLogic.getOrCreate(deviceResource.context, allnetDnsConfig.region, allnetDnsConfig.appId, allnetDnsConfig.appSecret, executorService ?: HeyCenter.defaultExecutor)
        }

        heyCenter.addRequestHeaderHandler(object : IReqHeaderChain {

        })
        heyCenter.addResponseHeaderHandler(object : IRspHeaderChain {

        })
    }

    internal fun resetWhiteList() {
        domainWhiteLogic.refreshIfNeeded()
    }

    /**
     * Without force, the network is hit only when the list has expired, otherwise the result is
     * false; in asynchronous mode the refresh result is dropped and false is returned.
     */
    override fun refreshWhiteList(force: Boolean, synchronous: Boolean): Boolean {
        val refresh = {
            if (force) {
                domainWhiteLogic.refreshFromNet()
            } else {
                if (domainWhiteLogic.isListExpired()) {
                    domainWhiteLogic.refreshFromNet()
                } else {
                    false
                }
            }
        }
        return if (synchronous) {
            refresh()
        } else {
            deviceResource.executor.execute { refresh() }
            false
        }
    }

    /**
     * Both branches call refreshHost with synchronous = true; the asynchronous one just runs it on
     * the executor thread and returns false without waiting.
     */
    override fun refreshDnUnitSet(domain: String, synchronous: Boolean): Boolean {
        return dnsCombineLogic?.run {
            if (synchronous) {
                refreshHost(domain, force = false, synchronous = true, marked = true)
            } else {
                deviceResource.executor.execute {
                    refreshHost(domain, force = false, synchronous = true, marked = true)
                }
                false
            }
        } ?: false
    }

    override fun isDomainInWhiteList(domain: String): Boolean {
        return domainWhiteLogic.isInWhiteList(domain)
    }

    override fun refreshHostDns(domain: String, synchronous: Boolean): Boolean {
        // Unlike refreshDnUnitSet, the caller's synchronous flag is passed straight through and
        // marked is false.
        return dnsCombineLogic?.refreshHost(domain,force = false,synchronous = synchronous,marked = false) ?: false
    }

    override fun updateDnUnitSet(
        domain: String,
        dnUnit: String,
        timestamp: Long,
        source: String,
        force: Boolean
    ): Boolean {
        // Returns true only if the unit was updated and the following host refresh also succeeds;
        // if the update reports no change, false comes back with no refresh.
        return dnsCombineLogic?.run {
            val updated = updateDomainUnit(domain, dnUnit, timestamp, source, force)
            if (updated) {
                dnsCombineLogic?.refreshHost(domain, force = false, synchronous = true, marked = false)
            } else {
                false
            }
        } ?: false
    }

}
