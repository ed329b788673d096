/*
 * Resolves the host given at construction to IP addresses through an external DNS server. Results
 * are kept in a synchronized memory map keyed by host plus carrier name and saved through
 * HttpDnsDao. getDnsList counts itself as active for isBusy, runs one lookup at a time on the
 * instance, and calls getDnsListImpl. That method reads the database once, answers from memory
 * when it can, and otherwise, at most once per 60 seconds, sends the signed request from
 * buildRequest, whose parser uses parseExtDnsResult. clearCache empties only the memory map, and
 * the database is not read again afterwards.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.defaultValue
import com.heytap.common.util.digest
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.httpdns.IpInfo
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ExecutorService

class AllnetDnsSub (private val host: String, // app host
                    private val environment: EnvironmentVariant,
                    private val deviceResource: DeviceResource,
                    private val dnsDao: HttpDnsDao
){

    private val logger: Logger by lazy { deviceResource.logger }

    private val ioExecutor: ExecutorService by lazy { deviceResource.executor }

    private val deviceInfo: IDevice by lazy { deviceResource.device }

    /**
     * Nullable; without it buildRequest cannot build the scheme-and-port uri value.
     */
    private val urlParser: IUrlParse? by lazy { HeyCenter.getService(IUrlParse::class.java) }

    private val requestClient: DnsServerClient by lazy {
        // Built on first use with the external DNS hosts of the current environment.
        DnsServerClient(environment, logger, null,DnsServerHostGet.extDnsHosts(environment))
    }

    /**
     * Guards only activeCount and is separate from the instance monitor held during lookups, so
     * isBusy answers without waiting for a running lookup.
     */
    private val lock = Any()
    /**
     * Counts getDnsList calls in progress, including those still waiting for the instance monitor.
     */
    private var activeCount = 0
    fun isBusy(): Boolean {
        synchronized(lock) {
            return activeCount > 0
        }
    }

    fun clearCache() {
        ramCacheList.clear()
    }

    /**
     * Set before the query runs, so the database is read at most once per instance, even if the
     * query throws.
     */
    private var dbLoaded = false

    private val ramCacheList: MutableMap<String, MutableList<IpInfo>> =
        Collections.synchronizedMap(mutableMapOf<String, MutableList<IpInfo>>())

    /**
     * Time the last server request finished, whether or not it returned ips; zero lets the first
     * request through.
     */
    private var lastRequestTime = 0L

    /**
     * Looks up the ram cache (filled from db on the first call) and,
     * if nothing is cached, requests ips from the server.
     */
    fun getDnsList(url:String,
        onlyCache: Boolean, extAppId:String, extAppSecret:String
    ): List<IpInfo>? {
        var result: List<IpInfo>? = null
        try {
            synchronized(lock) {
                ++activeCount
            }
            // Lookups run one at a time, so the database load, cache check and request throttle
            // see consistent state.
            synchronized(this) {
                logger.i(
                    TAG,
                    "getDnsListImpl. start lookup url:${url}, onlyCache:${onlyCache}"
                )
                result = getDnsListImpl(url,onlyCache,extAppId,extAppSecret)
                logger.i(
                    TAG,
                    "getDnsListImpl. lookup over. url:${url}, onlyCache:${onlyCache}"
                )
            }
        } finally {
            // Runs in finally so a throwing lookup still leaves isBusy accurate.
            synchronized(lock) {
                --activeCount
            }
        }
        return result
    }

    private fun getDnsListImpl(url:String, onlyCache: Boolean, extAppId:String, extAppSecret:String):List<IpInfo>? {
        val carrier = deviceInfo.carrierName()
        // load db
        if (!dbLoaded) {
            dbLoaded = true
            val data = dnsDao.queryIpInfoByType(DnsType.TYPE_HTTP_ALLNET)
            ramCacheList.putAll(data)

            logger.i(TAG,
                "getDnsListImpl. read from db to cache. host:$host,$data,carrier:$carrier"
            )
        }

        // load from cache
        val ramCache = ramCacheList[host + carrier]?.toMutableList()
        // The cached list is copied before it is returned. The key is host followed by carrier
        // name, so host "a.com" with carrier "X" reads "a.comX".
        if (!ramCache.isNullOrEmpty()) {
            logger.i(
                TAG,
                "getDnsListImpl. got ram cache for host:${host}, carrier:${carrier}"
            )
            return ramCache
        }

        // Returns before the throttle check, so cache-only calls never start the 60-second wait.
        if (onlyCache) {
            logger.i(
                TAG,
                "getDnsListImpl. return for only cache. host:${host}, carrier:${carrier}"
            )
            return null
        }

        val now = timeMillis()
        // Example: a request finishing at t=0 that returned nothing makes a lookup at t=30_000
        // return null without network, while one at t=60_000 asks the server again.
        if (now - lastRequestTime < 60_000) {
            logger.i(
                TAG,
                "getDnsListImpl. return for req gap less than 60_000 ms. " +
                        "host:${host}, carrier:${carrier}"
            )
            return null
        }
        logger.i(
            TAG,
            "getDnsListImpl. request from server. host:${host}, carrier:${carrier}"
        )
        val result = requestClient.execute(buildRequest(url,host,extAppId,extAppSecret))
        // Recorded even when the result is empty, so failed requests are throttled too.
        lastRequestTime = timeMillis()

        if (!result.isNullOrEmpty()) {
            logger.i(
                TAG,
                "getDnsListImpl. store to ram. host:${host}, carrier:${carrier}"
            )
            // When nothing is cached under this key, a new list is created and registered in the
            // map before being filled.
            val cacheList =
                ramCache ?: run{ mutableListOf<IpInfo>().also { ramCacheList[host + carrier] = it } }
            cacheList.clear()
            cacheList.addAll(result)

            logger.i(TAG, "getDnsListImpl. store to db. host:${host}, carrier:${carrier}")
            // The database write runs on the I/O executor so the lookup does not wait for it.
            ioExecutor.execute {
                dnsDao.insertOrReplaceIpInfo(result)
            }
        }
        // Callers get a read-only view and cannot change the returned list.
        return result?.let { Collections.unmodifiableList(it) }
    }

    private fun buildRequest(url:String, hostName:String, extAppId:String, extAppSecret:String): DnsServerRequest<List<IpInfo>> {
        val urlParser:IUrlParse? = this.urlParser
        val urlInfo = urlParser?.parse(url);
        val urlInfoStr = if(urlParser != null && urlInfo != null) {
            val port:String = if(((urlInfo.scheme == "http" && urlInfo.port == 80)
                        || (urlInfo.scheme == "https" && urlInfo.port == 443))){
                ""
            }else{
                ":"+urlInfo.port
            }
            "${urlInfo.scheme}://$hostName$port";
        } else {
            null;
        }

        val uri = defaultValue(urlInfoStr)
        val request = DnsServerRequest<List<IpInfo>>(ServerConstants.ExtDnsPath.path, false)
        // A response counts as valid only when the parsed list has at least one entry.
        request.resultCheck { result ->
                !(result.isNullOrEmpty())
            }
        // A failed response or a body whose ret is not 200 becomes an empty list, not null.
        val parsedRequest = request.responseParser { info ->
                if (info == null || !info.isSuccess) {
                    listOf()
                } else {
                    val result = parseExtDnsResult(hostName, info.body)
                    if (result.isSuccess()) result.list
                    else listOf()
                }
            }

        val timestamp = timeMillis().toString()
        // The secret goes into the signature only and is never sent as its own parameter; the
        // signature covers the same timestamp sent as "ts".
        val sign = digest("appId=$extAppId&appSecret=$extAppSecret&dn=$hostName&ts=$timestamp")

        parsedRequest.addParam("dn", hostName)
        parsedRequest.addParam("ts", timestamp)
        parsedRequest.addParam("appId", extAppId)
        parsedRequest.addParam("sign", sign)
        parsedRequest.addParam("uri", uri)
        parsedRequest.addParam("f", "json")

        return parsedRequest
    }

    private fun parseExtDnsResult(host: String, body: String?): ExtDnsResult {
        val result = ExtDnsResult()
        // A null or empty body leaves ret at -1, so isSuccess is false.
        if (body.isNullOrEmpty()) {
            result.msg = "empty body"
            return result
        }
        try {
            val json = JSONObject(body)
            // A missing ret or version, like a non-positive ttl, throws and lands in the catch
            // below.
            result.ret = json.getInt(RET_KEY)
            result.version = json.getInt(VERSION_KEY)
            if (json.has(ERR_MSG_KEY)) {
                result.msg = json.getString(ERR_MSG_KEY)
            }
            if (json.has(RESULT_KEY)) {
                val resultVal = json.getJSONObject(RESULT_KEY)
                val ttl = resultVal.getInt(TTL_KEY)
                if (ttl <= 0) {
                    throw IllegalArgumentException("Error: ttl <= 0")
                }
                val ipStr: String? = if (resultVal.has(IP_KEY)) resultVal.getString(IP_KEY) else null
                if (!ipStr.isNullOrEmpty()) {
                    val ipArray = ipStr.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (host.isNotEmpty()) {
                        for (ip in ipArray) {
                            val info = IpInfo(
                                host, DnsType.TYPE_HTTP_ALLNET.value,
                                ttl, deviceInfo.carrierName(), ip
                            )
                            // Empty parts between commas and entries that isExpire reports as
                            // expired are skipped.
                            if (ip.isNotEmpty() && !info.isExpire()) {
                                result.list.add(info)
                            }
                        }
                    }
                }
                if (resultVal.has(WHITE_KEY)) {
                    result.white = resultVal.getBoolean(WHITE_KEY)
                }
                if (resultVal.has(BLACK_KEY)) {
                    result.black = resultVal.getBoolean(BLACK_KEY)
                }
                if (resultVal.has(EC_FILTER_KEY)) {
                    result.ecFilter = resultVal.getBoolean(EC_FILTER_KEY)
                }
            }
        } catch (throwable: Throwable) {
            // Any parse error marks the result failed, so entries added before the error are
            // discarded by the response parser.
            result.ret = -1
            result.msg = throwable.message
            logger.e(TAG, "parse ext dns data " + result)
        }

        return result
    }

    private data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = mutableListOf(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false
    ) {
        /**
         * Only ret 200 counts as success.
         */
        fun isSuccess(): Boolean = ret == 200
    }

    companion object{
        private const val TAG = "AllnetDnsSub"

        private const val RET_KEY = "ret"

        private const val ERR_MSG_KEY = "errmsg"

        private const val VERSION_KEY = "version"

        private const val RESULT_KEY = "result"

        private const val IP_KEY = "ip"

        private const val TTL_KEY = "ttl"

        private const val WHITE_KEY = "white"

        private const val BLACK_KEY = "black"

        private const val EC_FILTER_KEY = "ecFilter"
    }

}
