/*
 * Supplies DnsServerClient with server addresses: a weighted host list, one gateway URL chosen by
 * release or debug environment, and the conversion of a host entry into a URL prefix plus a Host
 * header value. The suppliers live in a HostContainer filled by the Builder. The companion
 * factories wire them either to ServerHostManager and ServerConstants, or to the external-DNS
 * constants with an empty host list. An unset supplier yields an empty list or an empty string.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.emptyIfNull
import com.heytap.common.util.isIpAddress
import com.heytap.common.util.zeroIfNull
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsServerHostGet private constructor(val environment: EnvironmentVariant, private val container: HostContainer) {


    private fun getPresetHost(): String {
        return presetHost.value
    }

    /**
     * Computed once, on the first getServerHosts call.
     */
    private val presetHost = lazy { ServerConstants.dnsServerHost(environment) }


    /**
     * The release flag selects which supplier runs; the result is an empty string when that
     * supplier is unset or returns null.
     */
    fun resolveHost(): String {

        val gateWayUrl = if (environment.isRelease) {
             container.releaseHostSupplier?.invoke()
        } else {
             container.debugHostSupplier?.invoke()
        }

        return emptyIfNull(gateWayUrl)

    }


    fun getServerHosts(): List<ServerHostInfo> {
        // The preset host is passed so the supplier can build or filter its list from it.
        return container.serverHostsSupplier?.invoke(getPresetHost()) ?: ArrayList()
    }




    fun resolveAddress(serverHostInfo: ServerHostInfo?): Pair<String, String>? {


        if (zeroIfNull(serverHostInfo?.host?.length) == 0) return null

        if (serverHostInfo == null) {
            throw NullPointerException()
        } else {
            // an IP host takes its port from the preset host and sends the preset host name as Host header
            if (isIpAddress(serverHostInfo.host)) {
                val iUrlParse = HeyCenter.getService(IUrlParse::class.java)
                val urlInfo = iUrlParse?.parse(serverHostInfo.presetHost)
                if (urlInfo != null) {
                    val port = urlInfo.port
                    if (port > 0) {
                        // Writes into the caller's ServerHostInfo, so the chosen port sticks for
                        // later calls.
                        serverHostInfo.port = port
                    }
                }
                if (serverHostInfo.port == 0) {
                    serverHostInfo.port = if ("https" == serverHostInfo.scheme) 443 else 80
                }
                // The Host value is empty when the preset host cannot be parsed.
                return Pair("${serverHostInfo.scheme}://${serverHostInfo.host}:${serverHostInfo.port}", emptyIfNull(urlInfo?.host))
            } else {
                return Pair("${serverHostInfo.scheme}://${serverHostInfo.host}", "")
            }
        }
    }

    /**
     * Every build hands out the same container, so a setter called after build also changes
     * instances that were already built.
     */
    class Builder(private val environment: EnvironmentVariant) {

        private val container = HostContainer()

        fun setServerHostsSupplier(supplier: (String) -> List<ServerHostInfo>): Builder {
            container.serverHostsSupplier = supplier
            return this
        }

        fun setReleaseHostSupplier(supplier: () -> String): Builder {
            container.releaseHostSupplier = supplier
            return this
        }

        fun setDebugHostSupplier(supplier: () -> String): Builder {
            container.debugHostSupplier = supplier
            return this
        }

        fun build(): DnsServerHostGet {
            return DnsServerHostGet(environment, container)
        }
    }


    class HostContainer {
        var serverHostsSupplier: ((String) -> List<ServerHostInfo>)? = null
        var releaseHostSupplier: (() -> String)? = null
        var debugHostSupplier: (() -> String)? = null
    }


    companion object {

        fun createDnsServerHost(variant: EnvironmentVariant, manager: ServerHostManager): DnsServerHostGet {
            return DnsServerHostGet.Builder(variant).setServerHostsSupplier {
                // A null list from the manager becomes an empty list.
                manager.getHostList(it) ?: emptyList()
            }.setDebugHostSupplier {
                ServerConstants.dnsServerHost(variant)
            }.setReleaseHostSupplier {
                ServerConstants.dnsServerHost(variant)
            }.build()
        }

        fun createExtDnsServerHost(variant: EnvironmentVariant): DnsServerHostGet {
            return DnsServerHostGet.Builder(variant).setServerHostsSupplier {
                // Always empty, so DnsServerClient skips straight to the gateway URL.
                listOf<ServerHostInfo>()
            }.setDebugHostSupplier {
                ServerConstants.extDnsServerHost(variant)
            }.setReleaseHostSupplier {
                ServerConstants.extDnsServerReleaseHost()
            }.build()
        }

    }
}
