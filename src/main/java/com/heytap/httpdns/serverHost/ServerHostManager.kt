/*
 * Resolves the HTTPDNS server hosts for a given host by reading through a union cache backed by
 * the database, splitting matching entries into valid, expired and invalid groups, and adding the
 * returned hosts to WhiteHttpPolicy. When no fresh non-empty list is cached and the per-host
 * expiry stored in shared preferences has passed, a refresh runs on the device executor. The
 * refresh requests the HTTPDNS endpoint, parses its line-based body, and writes the result to the
 * memory cache, the database and a new expiry time. The updatingHosts set lets only one refresh
 * per host run at a time.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.bean.ListWithExpired
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.util.currentTimeMillis
import com.heytap.common.util.intOrDefault
import com.heytap.common.util.longOrDefault
import com.heytap.common.util.orDefault
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

internal class ServerHostManager(
    private val environmentVariant: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val httpDnsDao: HttpDnsDao,
    private val statHelper: HttpStatHelper?
) {

    companion object {
        /**
         * Used for all three timeout arguments of every server host request; it lives in the
         * companion object, so all instances share it.
         */
        private var timeout: Int = 3000
    }

    /**
     * Hosts whose refresh is running; when add returns false in updateServerHost, a second
     * concurrent refresh for the same host returns at once.
     */
    private val updatingHosts = CopyOnWriteArraySet<String>()
    private val spConfig: SharedPreferences by lazy { deviceResource.preferences }
    private val logger: Logger by lazy { deviceResource.logger }
    private val deviceInfo: IDevice by lazy { deviceResource.device }

    /**
     * Memory layer is filled by requestServerHosts and ServerHostCacheCallback; the database
     * loader is built anew on each lookup in getServerHostList.
     */
    val cacheLoader: HeyUnionCache<ServerHostInfo> by lazy {
        HeyUnionCache.create<ServerHostInfo>()
    }


    /**
     * Returns null for a null or empty host; otherwise answers from cached or stored entries,
     * fresh or expired alike, but any entry whose host contains a dash makes the whole answer
     * null.
     */
    fun getServerHostList(host: String?): List<ServerHostInfo>? {
        if (host.isNullOrEmpty()) {
            return null
        }
        // The loaded list is copied into a mutable list because filterByMatch removes invalid
        // entries from it.
        val filterByMatchResult = filterByMatch(
            host,
            deviceInfo.domainExtId().orDefault(),
            cacheLoader.createDatabaseLoader<ServerHostInfo> {
                httpDnsDao.queryServerListByHost(host) ?: emptyList()
            }.withKey(host).get().toMutableList()
        )
        if (filterByMatchResult.list?.isNullOrEmpty() == false) {
            filterByMatchResult.list?.map {
                it.host
            }?.distinct()?.toList()?.let {
                WhiteHttpPolicy.instance.addAll(it)
            }
            filterByMatchResult.list?.filter {
                it.scheme != "https"
            }?.map {
                it.presetHost.replace("http://", "")
            }?.let {
                WhiteHttpPolicy.instance.addAll(it)
            }
        }
        logger.debug(
            "DnsServerHost.Manager",
            "get ip list $host from cache:${filterByMatchResult.list},$filterByMatchResult"
        )
        // A fresh, non-empty list returns without any network work; for example [a.com] gives
        // [a.com], while [a.com, a-b.com] gives null.
        if (!filterByMatchResult.expired && !filterByMatchResult.list.isNullOrEmpty()) {
            if (filterByMatchResult.list?.find { it.host.contains("-") } != null) {
                return null
            } else {
                return filterByMatchResult.list
            }
        }
        // Reached for expired or empty lists; refreshIfExpired only schedules background work, so
        // this call still answers from the old data.
        refreshIfExpired(host)
        return if (filterByMatchResult.list == null) {
            null
        } else if (filterByMatchResult.list.isNullOrEmpty()) {
            null
        } else if (filterByMatchResult.expired) {
            if (filterByMatchResult.list?.find { it.host.contains("-") } != null) {
                return null
            } else {
                return filterByMatchResult.list
            }
        } else {
            filterByMatchResult.list
        }
    }


    /**
     * Only entries matching host and domainExtId are sorted; non-matching entries are left in the
     * list and ignored.
     */
    private fun filterByMatch(
        host: String,
        domainExtId: String,
        originList: MutableList<ServerHostInfo>?
    ): ListWithExpired<ServerHostInfo> {
        val listWithExpired = ListWithExpired<ServerHostInfo>()
        // For a null or empty input, the returned ListWithExpired keeps its default list and
        // expired values.
        if (!originList.isNullOrEmpty()) {
            val validList = mutableListOf<ServerHostInfo>()
            val expiredList = mutableListOf<ServerHostInfo>()
            val notMatchList = mutableListOf<ServerHostInfo>()
            originList.forEach {
                if (it.isMatched(host, domainExtId)) {
                    // Validity is checked before expiry, so an invalid entry is dropped even when
                    // it has also expired.
                    if (!it.isValid()) {
                        notMatchList.add(it)
                        return@forEach
                    }
                    if (it.isExpired()) {
                        expiredList.add(it)
                        return@forEach
                    }
                    validList.add(it)
                }
            }
            // This changes the caller's list; in getServerHostList that list is a fresh copy.
            notMatchList.forEach {
                originList.remove(it)
            }
            // Any valid entry wins, and then only valid entries are returned with expired false;
            // otherwise the expired entries, possibly none, are returned with expired true.
            if (validList.isNotEmpty()) {
                listWithExpired.list = validList
                listWithExpired.expired = false
            } else {
                listWithExpired.list = expiredList
                listWithExpired.expired = true
            }
        }
        return listWithExpired
    }

    private fun refreshIfExpired(host: String) {
        // A missing key reads as 0, so the first lookup for a host always schedules a refresh.
        val expiredAt = spConfig.getLong("server_host.expired_at" + host, 0L)
        if (expiredAt < currentTimeMillis()) {
            // The extension id is read on the calling thread and passed unchanged to the executor
            // task.
            val domainExt = deviceInfo.domainExtId()
            deviceResource.executor.execute {
                updateServerHost(host, domainExt)
            }
        }
    }

    private fun updateServerHost(host: String, domainExtId: String?) {
        // The set's add is atomic, so only the first of several concurrent callers for one host
        // goes on, and finally removes the mark even when the request throws.
        if (!updatingHosts.add(host)) {
            return
        }
        try {
            requestServerHosts(host, domainExtId)
        } finally {
            updatingHosts.remove(host)
        }
    }

    /**
     * Returns the parsed entries only for a successful response with a non-empty body that yields
     * at least one valid line; every other outcome returns null, and updateServerHost ignores the
     * value.
     */
    private fun requestServerHosts(host: String, domainExtId: String?): List<ServerHostInfo>? {
        val url = buildString {
            append(ServerConstants.getDomain(environmentVariant))
            append(ServerConstants.HttpDnsPath.HTTPDNS.getPath())
            append("?region=${environmentVariant.region}")
        }

        val builder = IRequest.Builder()
        builder.url(url)
            .timeout(timeout, timeout, timeout)
            .addHeader("Connection", "Close")
            .addHeader(ServerConstants.SecuritySign.APP_ID.getHeaderKey(), ServerConstants.SecuritySign.APP_ID.getHeaderValue())

        // The !! throws when no IApkInfo service is registered; this is outside the try below, so
        // the exception leaves this method, while updateServerHost still clears the host.
        val apkInfo = HeyCenter.instance.getService(IApkInfo::class.java)!!
        builder.addHeader("Package-Name", apkInfo.packageName())
        // A host starting with https:, in any letter case, adds a forceHttps header.
        if (host.startsWith("https:", true)) {
            builder.addHeader("forceHttps", "1")
        }
        logger.debug("DnsServerHost.Manager", "request host server. url:$url ,header:${builder.headers()}")

        var debugQueryPort: Int? = null
        var response = try {
            val response = request(builder.build())
            val header = response.headers()
            // A missing or non-numeric debug port header leaves debugQueryPort null.
            debugQueryPort = header["httpdns_debug_port"]?.toIntOrNull()
            ServerHostResponse.from("DnsServerHost.Manager",
                url,
                response,
                true,
                environmentVariant,
                logger
            )
        } catch (e: Exception) {
            // Any exception, IOException from request included, becomes an unsuccessful response
            // whose message is the exception text, so the failure branch below handles it.
            logger.error("DnsServerHost.Client", "request server ip failed", e)
            ServerHostResponse(false, null, e.toString())
        }

        if (response.success) {
            // Success is reported before the body is checked, so an empty body still counts as a
            // success.
            reportSuccess(ServerConstants.HttpDnsPath.HTTPDNS.getPath(), "", response.msg.orDefault())
            val body = response.body

            if (!body.isNullOrEmpty()) {
                val now = currentTimeMillis()
                // A provisional expiry of 300000 ms ahead is written first; it stays only if no
                // line parses, otherwise the earliest entry expiry below replaces it.
                spConfig.edit().putLong(
                    "server_host.expired_at" + host,
                    now + 300000
                ).apply()

                val result = mutableListOf<ServerHostInfo>()
                var minExpiredAt = Long.MAX_VALUE
                // One entry per line, split on LF or CRLF; lines that fail to parse or are not
                // valid are skipped.
                body.split(Regex("\\r?\\n")).forEach { line ->
                    val serverHostInfo = parseServerHostInfo(host, domainExtId.orDefault(), line)
                    if (serverHostInfo?.isValid() == true) {
                        // Outside release builds, the debug header port replaces the port derived
                        // from the scheme.
                        if (!environmentVariant.isRelease && debugQueryPort != null) {
                            // port的逻辑，只用于测试http port的命中情况
                            serverHostInfo.port = debugQueryPort.intOrDefault()
                        }
                        result.add(serverHostInfo)
                        // Tracks the earliest expiry; lines with ttl 60 and 600 give minExpiredAt
                        // = now + 60000.
                        if (minExpiredAt > serverHostInfo.expiredAt) {
                            minExpiredAt = serverHostInfo.expiredAt.longOrDefault()
                        }
                    }
                }

                if (result.isNotEmpty()) {
                    cacheLoader.createMemCacheLoader().put(host, result)
                    httpDnsDao.updateServerHostList(host, domainExtId, result)
                    // Stored lists for every host can lower minExpiredAt further; an older entry
                    // expiring at now + 30000 makes this host's next refresh due then.
                    val serverHostList = httpDnsDao.queryServerHostList()
                    serverHostList?.forEach { listInfo ->
                        if (listInfo.expiredAt < minExpiredAt) {
                            minExpiredAt = listInfo.expiredAt
                        }
                    }
                    // Once result is non-empty, minExpiredAt is always below Long.MAX_VALUE, so
                    // the provisional expiry is always overwritten here.
                    if (minExpiredAt != Long.MAX_VALUE) {
                        spConfig.edit().putLong(
                            "server_host.expired_at" + host,
                            minExpiredAt
                        ).apply()
                    }
                    return result
                }
            } else {
                logger.info(
                    "DnsServerHost.Manager",
                    "updateServerHostThread success but body empty. msg:${response.msg.orDefault()}"
                )
            }
        } else {
            reportFailure(ServerConstants.HttpDnsPath.HTTPDNS.getPath(), "", response.msg.orDefault())
            logger.warn(
                "DnsServerHost.Manager",
                "updateServerHostThread failed. msg:${response.msg.orDefault()}"
            )
        }
        return null
    }


    @Throws(IOException::class)
    fun request(request: IRequest): IResponse {
        // Delegates to the IRequestHandler service registered with HeyCenter; a null service makes
        // the cast throw.
        return (HeyCenter.instance.getService(IRequestHandler::class.java) as IRequestHandler).doRequest(request)
    }

    // line format: host,ttl in seconds,scheme flag (1 = https)
    private fun parseServerHostInfo(
        host: String,
        domainExt: String,
        line: String
    ): ServerHostInfo? {
        // Empty lines, such as a trailing newline in the body, produce no entry.
        if (line.isEmpty()) {
            return null
        }

        val strings = line.split(Regex(","))
        // Trailing empty fields are trimmed first, so "a.com,60,1,," keeps three fields while
        // "a.com,60" is rejected.
        val index = strings.indexOfLast { it.isNotEmpty() }
        val fields = if (index >= 0) strings.take(index + 1).toTypedArray() else emptyArray()
        if (fields.size < 3) {
            return null
        }

        // The constructor gets the queried host and extension id, and host is then overwritten by
        // the first field.
        val serverHostInfo = ServerHostInfo(host, domainExt)
        serverHostInfo.host = fields[0]

        // A non-numeric ttl or scheme flag throws and is caught as null, and a ttl of zero or less
        // is rejected; "a.com,60,1" gives expiredAt now + 60000, https, port 443 and weight 1,
        // while flag 0 gives http and port 80.
        return try {
            val expiredSeconds = fields[1].toInt()
            if (expiredSeconds <= 0) {
                return null
            }
            serverHostInfo.expiredAt = currentTimeMillis() + expiredSeconds * 1000
            serverHostInfo.scheme = if ((fields[2].toInt() == 1)) "https" else "http"
            serverHostInfo.port = if (serverHostInfo.scheme == "https") 443 else 80
            serverHostInfo.weight = 1
            serverHostInfo
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Sends the result with region, device id and app id; the response message is passed as the
     * error code, and a null statHelper reports nothing.
     */
    private fun reportSuccess(path: String, eventId: String, errorCode: String) {
        statHelper?.reportServerHostResult(
            true, path, eventId,
            environmentVariant.region,
            deviceResource.device.deviceId(),
            httpDnsConfig.appId(),
            errorCode
        )
    }

    /**
     * Same report as reportSuccess, but with false as the result flag.
     */
    private fun reportFailure(path: String, eventId: String, errorCode: String) {
        statHelper?.reportServerHostResult(
            false, path,
            eventId,
            environmentVariant.region,
            deviceResource.device.deviceId(),
            httpDnsConfig.appId(),
            errorCode
        )
    }

    /**
     * Lets ServerHostListSupplier query the DAO.
     */
    fun getHttpDnsDao(): HttpDnsDao {
        return httpDnsDao
    }
}
