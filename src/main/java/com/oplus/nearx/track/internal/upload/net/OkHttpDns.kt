/*
 * Gives OkHttp host resolution backed by an HTTP-DNS client, with the platform resolver as the
 * fallback. Construction builds a ConfigNearX from the global region and environment and then
 * initialises HttpDnsNearX. lookup asks httpDns for records and turns each record's ip string into
 * an InetAddress through resolveInetAddress. It uses Dns.SYSTEM whenever that produces nothing.
 * httpDns is the state shared between initialisation and lookup: while it is null, every lookup
 * goes to the system resolver.
 */
package com.oplus.nearx.track.internal.upload.net

import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.api.DnsInfo
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.isIpAddress
import com.oplus.nearx.track.internal.utils.isIpAddressIgnoringSpaces
import com.oplus.nearx.track.internal.utils.parseIpv4
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class OkHttpDns: Dns {

    /**
     * A log hook with no overrides of its own, handed to setLogHook.
     */
    private val dnsLogHook = object : IDnsLogHook {}
    var httpDns: HttpDnsNearX? = null


    init {
        try {
            val configNearX = ConfigNearX.Builder().setRequestHandler(DnsRequestHandler())
                .setRegion(GlobalConfigHelper.region)
                .setApiEnv(
                    when (GlobalConfigHelper.env) {
                        // The TEST environment selects the test DNS endpoint with verbose logging;
                        // any other environment selects release with logging off.
                        TrackEnv.TEST -> DnsEnv.TEST
                        else -> DnsEnv.RELEASE
                    }
                )
                .setLogLevel(
                    when (GlobalConfigHelper.env) {
                        TrackEnv.TEST -> DnsLogLevel.LEVEL_VERBOSE
                        else -> DnsLogLevel.LEVEL_NONE
                    }
                ).setLogHook(dnsLogHook).build()
            // HttpDnsNearX is initialised only when an application context exists; otherwise
            // nothing here sets httpDns and lookups use system DNS.
            if (GlobalConfigHelper.context.applicationContext != null) {
                HttpDnsNearX.init(GlobalConfigHelper.context, configNearX, DnsInitCallback(this))
            }
        } catch (e: Exception) {
            // Exceptions from building the config or initialising are logged and swallowed, so
            // constructing OkHttpDns does not fail on them.
            getLogger().warn("OkHttpDns", "httpdns initialize failed.." + e, e)
        }
    }


    /**
     * 创建InetAddress对象.
     *
     * @param resp    DnsInfo对象
     * @param hostname 域名
     * @return InetAddress对象
     */
    fun resolveInetAddress(resp: DnsInfo, hostname: String): InetAddress? {
        return try {
            when {
                // Order matters here. Strings passing the first check go through parseIpv4 and
                // getByAddress, which attaches the hostname to the bytes without a network query.
                // Strings failing it but passing isIpAddress are parsed by getByName.
                resp.ip.isIpAddressIgnoringSpaces() ->
                    // IPV4地址，直接转换为字节
                    InetAddress.getByAddress(hostname, resp.ip.parseIpv4())
                resp.ip.isIpAddress() ->
                    // 其他IP地址
                    InetAddress.getByName(resp.ip)
                else -> null
            }
        } catch (e: UnknownHostException) {
            // An UnknownHostException from either branch yields null, so lookup drops this record.
            getLogger().error("OkHttpDns", "create inetAddress fail " + resp.ip)
            null
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // HttpDns无结果时回退到系统DNS
        return try {
            // mapNotNull drops records that resolveInetAddress rejects. For example, three records
            // with one unusable ip give two addresses, and if all are unusable the empty list
            // triggers the fallback.
            httpDns?.lookup(hostname)?.mapNotNull {
                resolveInetAddress(it, hostname)
            }?.toList()

        } catch (e: Exception) {
            getLogger().warn("OkHttpDns", "httpdns lookup failed.." + e, e)
            // A null result (no httpDns, or an exception) and an empty list both go to Dns.SYSTEM,
            // which throws UnknownHostException if it also fails.
            null
        }.takeUnless { it.isNullOrEmpty() } ?: Dns.SYSTEM.lookup(hostname)
    }


    /**
     * The request handler given to ConfigNearX; it adds no behaviour of its own.
     */
    class DnsRequestHandler: IHttpHandler {
    }

}
