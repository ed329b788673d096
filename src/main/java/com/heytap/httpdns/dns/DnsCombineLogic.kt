/*
 * Combines a host's unit set and its IP list into one DNS server request, and serves ordered
 * address lists from the memory caches. lookupIps reads the locally known unit set and calls
 * proceedDnsIpService, which filters and orders the cached IpInfo entries and returns an action
 * code. Depending on that code it refreshes synchronously and reads the cache again, schedules a
 * delayed asynchronous refresh, or returns the cached list. A refresh runs combineDnUnitAndIps,
 * which lets only one request run per cache key, parses the server body in requestCombine, then
 * writes the results through saveDnUnitSet and mergeIpList. The memory caches owned by
 * DomainUnitLogic and DnsIPServiceLogic are shared state that both the lookup path and the refresh
 * path read and write.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.MathUtils
import com.heytap.common.util.defValue
import com.heytap.common.util.ipv4Bytes
import com.heytap.common.util.isIpAddress
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isIpv6
import com.heytap.common.util.nowMillis
import com.heytap.common.util.randomize
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList

class DnsCombineLogic(
    private val environmentVariant: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    private val httpDnsDao: HttpDnsDao,
    private val dnsServerClient: DnsServerClient,
    private val statHelper: HttpStatHelper?
) {

    /**
     * Owns the unit-set memory cache (cache3.memCache), which getDnUnitSet reads and saveDnUnitSet
     * rewrites after each combined request.
     */
    private val domainUnitLogic: DomainUnitLogic =
        DomainUnitLogic(httpDnsConfig, deviceResource, httpDnsDao, statHelper)

    /**
     * Builds the host-plus-carrier cache keys and owns allCache, the IP memory cache shared by the
     * lookup path and mergeIpList.
     */
    private val dnsIpServiceLogic: DnsIPServiceLogic =
        DnsIPServiceLogic(httpDnsConfig, deviceResource, httpDnsDao)


    // 同一个缓存key同时只发起一次合并请求
    private val inFlightCacheKeys = ConcurrentSkipListSet<String>()

    val config: HttpDnsConfig
        get() = httpDnsConfig


    val dao: HttpDnsDao
        get() = httpDnsDao


    private val logger: Logger by lazy {
        deviceResource.logger
    }

    /**
     * 剔除失效地址
     */
    private fun IpInfo.isUnexpired(port: Int, dnUnitSet: String?, carrier: String?): Boolean {
        // 失效时间 30分钟
        val failedRecently = isFailedRecently(1800000L)
        // Despite the name, this rejects entries that failed recently rather than entries whose
        // TTL has passed. It also requires the same port and a case-insensitive carrier match. The
        // unit-set check passes when either side is empty or blank, so a requested set "s1"
        // accepts an entry with a blank set.
        return !failedRecently // 根据失效的情况剔除
                && (port == this.port) // 端口一致
                && (this.carrier.equals(
            carrier.defValue(),
            ignoreCase = true
        ))// 运营商
                && (dnUnitSet.isNullOrEmpty() || this.dnUnitSet.isNullOrBlank()
                || this.dnUnitSet.defValue().equals(dnUnitSet, ignoreCase = true)) // 单元化一致
    }

    /**
     * 匹配ip、端口、运营商和单元化都一致的地址
     */
    private fun IpInfo.isMatch(
        ip: String?,
        port: Int,
        dnUnitSet: String?,
        carrier: String?
    ): Boolean {
        // Same checks as isUnexpired except that it compares the ip string instead of the
        // recent-failure state; it is used to detect duplicates before copying entries.
        return (ip == this.ip) // ip一致
                && (port == this.port) // 端口一致
                && (this.carrier.equals(
            carrier.defValue(),
            ignoreCase = true
        ))// 运营商
                && (dnUnitSet.isNullOrEmpty() || this.dnUnitSet.isNullOrBlank()
                || this.dnUnitSet.defValue().equals(dnUnitSet, ignoreCase = true)) // 单元化一致
    }

    // ip地址只填充InetAddress并返回false；域名解析成功时返回true
    private fun IpInfo.resolveInetAddress(): Boolean {
        // success becomes true only when a non-literal host name resolves, which is what lets
        // resolveFirstInetAddress stop at the first resolved CNAME-style entry.
        var success = false
        try {
            // IPv4 literal: the address is built from the parsed bytes with the host name
            // attached, so no lookup happens, and any addresses already set are kept.
            if (isIpv4(ip)) {
                val address = InetAddress.getByAddress(host, ipv4Bytes(ip))
                if (inetAddress == null) {
                    inetAddress = address
                }
                if (inetAddressList == null) {
                    inetAddressList = CopyOnWriteArrayList(listOf(address))
                }
            } else if (isIpv6(ip)) {
                // For an IPv6 literal getByName only parses the string; the result is stored only
                // where no address is set yet.
                val address = InetAddress.getByName(ip)
                if (inetAddress == null) {
                    inetAddress = address
                }
                if (inetAddressList == null) {
                    inetAddressList = CopyOnWriteArrayList(listOf(address))
                }
            } else {
                // Any other string is treated as a host name and resolved with getAllByName, which
                // replaces existing addresses; an UnknownHostException is logged and leaves
                // success false.
                val addressList = InetAddress.getAllByName(ip)?.toList().orEmpty()
                if (addressList.isNotEmpty()) {
                    inetAddress = addressList.first()
                    inetAddressList = CopyOnWriteArrayList(addressList)
                    success = true
                }
            }
        } catch (e: UnknownHostException) {
            logger.error(TAG, "create inetAddress fail $ip")
        }

        return success
    }

    private fun queryAddressInfo(host: String): AddressInfo {
        val carrier = deviceResource.device.carrier
        // When no AddressInfo is cached for the host, a new empty HTTP-type one is built with the
        // device carrier, so refresh always has a target to fill.
        return getAddressInfo(host) ?: AddressInfo(
            host,
            DnsType.TYPE_HTTP.value,
            carrier.defValue()
        )
    }

    fun refresh(
        host: String,
        delay: Boolean,
        sync: Boolean,
        randomSet: Boolean,
        requestCallback: () -> Unit = {}
    ): Boolean {
        return queryAddressInfo(host).refresh(delay, sync, randomSet, requestCallback)
    }


    /**
     * In sync mode this runs the callback and the combined request on the calling thread, and
     * returns true only if both a unit set and a non-empty IP list came back. In async mode both
     * run on the device executor and this returns false at once, whatever the outcome.
     */
    fun AddressInfo.refresh(
        delay: Boolean,
        sync: Boolean,
        randomSet: Boolean,
        requestCallback: () -> Unit = {}
    ): Boolean {

        // A null result, from a busy cache key or a failed request, counts as failure.
        val act = {
            val result = combineDnUnitAndIps(this, delay, randomSet)
            (result != null && result.first != null) && (!result.second.isNullOrEmpty())
        }

        return if (sync) {
            requestCallback()
            act()
        } else {
            deviceResource.executor.execute {
                requestCallback()
                act()
            }
            false
        }
    }

    fun combineDnUnitAndIps(
        addressInfo: AddressInfo,
        delay: Boolean,
        randomSet: Boolean
    ): Pair<String?, List<IpInfo>?>? {
        // The key is built from host and carrier, so the same host on a different carrier may
        // refresh in parallel.
        val cacheKey = dnsIpServiceLogic.buildCacheKey(addressInfo.host, addressInfo.carrier)
        // add returns false while another call holds this key, and this call then returns null
        // without any network request.
        if (!inFlightCacheKeys.add(cacheKey)) {
            return null
        }

        val combineResultPair = requestCombine(addressInfo, delay, randomSet)
        return if (combineResultPair != null) {
            // The unit set is saved before the IP list, so the in-memory unit set is already
            // current when mergeIpList notifies listeners.
            val dnUnitSet = saveDnUnitSet(addressInfo, combineResultPair.first)

            val newIpList = mergeIpList(cacheKey, addressInfo, combineResultPair.second)

            // The key is released on both branches so the next refresh for this host can proceed.
            inFlightCacheKeys.remove(cacheKey)
            Pair(dnUnitSet, newIpList)
        } else {
            inFlightCacheKeys.remove(cacheKey)
            null
        }
    }

    /**
     * A null entity leaves both caches untouched and returns null. A blank unit set removes the
     * memory entry and clears the stored value for host and aug. A non-blank set replaces the
     * memory entry and updates the DAO. Only a non-blank set is returned.
     */
    private fun saveDnUnitSet(
        addressInfo: AddressInfo,
        domainUnit: DomainUnitEntity?
    ): String? {
        // 刷新单元化
        if (domainUnit != null) {
            val dnHostUnitKey = domainUnitLogic.buildUnitKey(addressInfo.host)
            // 清除已有的 memCache
            val domainUnitCache = domainUnitLogic.cache3.memCache
            domainUnitCache.remove(dnHostUnitKey)
            if (!domainUnit.dnUnitSet.isBlank()) {
                domainUnitCache.put(dnHostUnitKey, listOf(domainUnit))
            }

            if (domainUnit.dnUnitSet.isBlank()) {
                httpDnsDao.clearDnUnitSet(addressInfo.host, httpDnsConfig.aug)
            } else {
                httpDnsDao.updateDnUnitSet(domainUnit)
            }
        }
        return domainUnit?.let {
            if (it.dnUnitSet.isNullOrBlank())
                null
            else
                domainUnit.dnUnitSet
        }
    }

    /**
     * 合并ip列表，并刷新缓存和数据库
     */
    private fun mergeIpList(
        cacheKey: String,
        addressInfo: AddressInfo,
        ipInfoList: List<IpInfo>?
    ): List<IpInfo>? {
        // An empty server list leaves the cache, the database and the listeners untouched.
        if (ipInfoList.isNullOrEmpty()) {
            return ipInfoList
        }
        // 刷新IP
        val saveIp = ipInfoList.toMutableList()
        // 本地近期失败过、且服务端仍然返回的ip，更新过期时间和权重后一并保存
        val ipMemCache = dnsIpServiceLogic.allCache.memCache
        // Reads the cached entry under the same key to carry local failure state over into the new
        // list.
        val dnsInfo = ipMemCache.get(cacheKey)?.firstOrNull()
        val notExistedErrorIp = mutableListOf<IpInfo>()
        dnsInfo?.ipList?.forEach { localIpInfo ->
            if (localIpInfo.isFailedRecently()) {
                ipInfoList.forEach { serviceIpInfo ->
                    if (serviceIpInfo.ip == localIpInfo.ip) {
                        localIpInfo.expire = serviceIpInfo.expire
                        localIpInfo.weight = serviceIpInfo.weight
                        notExistedErrorIp.add(localIpInfo)
                    }
                }
            }
        }
        saveIp.addAll(notExistedErrorIp)
        // The list is replaced in place on the same AddressInfo. latelyIp is cleared so the next
        // lookup cannot short-circuit on the old preferred address.
        addressInfo.ipList.clear()
        addressInfo.ipList.addAll(saveIp)
        addressInfo.latelyIp = null
        // The memory cache and the DAO are updated before listeners hear of the change, so a
        // listener that reads back sees the new list.
        ipMemCache.put(cacheKey, listOf(addressInfo))
        dao.updateAddressInfos(addressInfo)
        logger.debug(
            TAG,
            "notify ${addressInfo.host} ip list change to client for evict the connection "
        )
        // Listeners receive only the ip strings the server returned, not the carried-over failed
        // entries.
        GlobalDnsEventDispatcher.instance.notifyIpListChanged(addressInfo.host,
            ipInfoList.map { it.ip })
        return addressInfo.ipList
    }


    private fun requestCombine(
        addressInfo: AddressInfo,
        delay: Boolean,
        randomSet: Boolean
    ): Pair<DomainUnitEntity?, List<IpInfo>>? {
        val carrier = deviceResource.device.carrier
        // 延迟请求
        if (delay) {
            // Blocks the current thread for one second; lookupIps asks for this only on the
            // asynchronous path, where the current thread is an executor thread.
            Thread.sleep(1000)
        }
        val dn = addressInfo.host
        val path = ServerConstants.HttpDnsPath.combinePath
        val request = DnsServerRequest<Pair<DomainUnitEntity?, List<IpInfo>>>(
            path = path,
            active = true
        )
        // A result is valid only with a unit-set entity and at least one IP entry.
        request.setValidator {
            return@setValidator it != null && (it.first != null) && !it.second.isNullOrEmpty()
        }
        val handledRequest = request.withResponseHandler { response ->
            if (response != null && response.isSuccess) {
                reportSuccess(path, addressInfo.host, response.traceId)
            } else {
                reportFailure(path, addressInfo.host, response?.traceId)
            }
            val body = response?.body
            if (body != null) {
                // Body format: the first line is the unit set and each later line describes one
                // address; a body with only blank lines yields null.
                val lines = body.lines()
                val result = if (lines.filter { it.isNotBlank() }.isEmpty()) {
                    // TODO：服务端返回了str，但str为空
                    logger.debug(TAG, "body is empty")
                    null
                } else {
                    // lines[0] is used even when blank, which produces an entity with a blank set
                    // that saveDnUnitSet treats as clearing.
                    val newUnitSet = buildDomainUnit(addressInfo.host, lines[0])
                    val ips = lines.drop(1).mapNotNull { line ->
                        parseIpInfo(dn, carrier.defValue(), line, newUnitSet?.dnUnitSet)
                    }.map {
                        // With the unit feature off, every parsed entry gets
                        // DomainUnitLogic.defaultValue as its unit set, overriding the one from
                        // the first line.
                        if (!httpDnsConfig.dnUnitEnabled) {
                            it.dnUnitSet = DomainUnitLogic.defaultValue
                        }
                        return@map it
                    }
                    Pair(newUnitSet, ips)
                }
                if (result != null) {
                    return@withResponseHandler result
                }
            }
            logger.warn(TAG, "response is empty")
            return@withResponseHandler null
        }
        handledRequest.addParam("dn", dn.defValue())
        handledRequest.addParam("region", environmentVariant.getRegion())
        handledRequest.addParam("adg", deviceResource.device.adGroup)
        // FIXME:单元化请求失败的情况下，是否需要上报单元化
        if (!domainUnitLogic.getDnUnitLocal(dn.defValue()).isNullOrEmpty()) {
            handledRequest.addParam("set", domainUnitLogic.getDnUnitLocal(dn.defValue()).toString())
        } else {
            handledRequest.addParam("set", DomainUnitLogic.defaultValue)
        }
        // refreshSet carries randomSet; lookupIps passes true only for synchronous refreshes.
        handledRequest.addParam("refreshSet", randomSet.toString())
        val aug = httpDnsConfig.aug
        // aug is sent only when configured.
        if (aug.isNotEmpty()) {
            handledRequest.addParam("aug", aug)
        }
        return dnsServerClient.execute(handledRequest)
    }

    /**
     * Always returns an entity, even for a blank set, carrying the config's aug and the device's
     * adGroup.
     */
    private fun buildDomainUnit(dn: String, dnUnitSet: String): DomainUnitEntity? {
        logger.info(
            TAG,
            "requestDnUnitSetThread success. host:$dn, dnUnitSet:$dnUnitSet"
        )
        return DomainUnitEntity(
            dnUnitSet,
            0,
            dn,
            httpDnsConfig.aug,
            deviceResource.device.adGroup
        )
    }

    private fun reportFailure(path: String, dn: String, traceId: String?) {
        statHelper?.reportDnsServerRequest(
            access = false,
            path = path,
            host = dn,
            region = environmentVariant.getRegion(),
            adGroup = deviceResource.device.adGroup,
            aug = httpDnsConfig.aug,
            traceId = traceId
        )
    }

    private fun reportSuccess(
        path: String,
        dn: String,
        traceId: String?
    ) {
        statHelper?.reportDnsServerRequest(
            access = true,
            path = path,
            host = dn,
            region = environmentVariant.getRegion(),
            adGroup = deviceResource.device.adGroup,
            aug = httpDnsConfig.aug,
            traceId = traceId
        )
    }

    /**
     * 每一行都是由‘,’分割的：ip,ttl,weight,...
     *
     * 不足5个字段时只取ip，ttl默认3600
     */
    private fun parseIpInfo(
        host: String,
        carrier: String?,
        line: String,
        dnUnitSet: String?
    ): IpInfo? {
        if (line.isEmpty()) {
            logger.debug(TAG, "parseIpInfo empty line.")
            return null
        }
        val arr = line.trim().split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (arr.isEmpty()) {
            return null
        }
        if (arr.size < 5) {
            if (arr[0].isEmpty()) {
                return null
            }
            return IpInfo(
                host = host,
                dnsType = DnsType.TYPE_HTTP.value,
                ttl = 3600,
                carrier = carrier,
                ip = arr[0]
            )
        }
        // A non-numeric ttl or weight throws inside the try, and the line is skipped by returning
        // null.
        return try {
            val ip = arr[0]
            val expireTime = arr[1].toLong()
            val weight = arr[2].toInt()
            val info = IpInfo(
                host = host,
                dnsType = DnsType.TYPE_HTTP.value,
                ttl = expireTime,
                carrier = carrier,
                ip = ip,
                weight = weight,
                dnUnitSet = dnUnitSet // ip 列表带单元化
            )
            logger.debug(TAG, "parseIpInfo--line:$line, info:$info")
            info
        } catch (e: Throwable) {
            logger.error(TAG, "parseIpInfo--Exception:", e)
            null
        }
    }


    /**
     * Returns an action code, the ordered address list, and a deferred persistence action that
     * lookupIps hands to the asynchronous refresh as its callback.
     */
    private fun DnsIndex.proceedDnsIpService(
        unitSet: String
    ): Triple<Int, List<IpInfo>, () -> Unit> {
        // 0: 命中缓存
        // 1: 未命中缓存，需要同步刷新
        // 2: 只命中过期的ip，需要异步刷新
        val action = 0
        var asyncAct: () -> Unit = {}

        val result = mutableListOf<IpInfo>()
        val carrier = deviceResource.device.carrier
        val addressInfo = getAddressInfo(host) ?: AddressInfo(
            host,
            DnsType.TYPE_HTTP.value,
            carrier.defValue()
        )
        val latelyIp = addressInfo.latelyIp
        if (latelyIp != null) {
            // The index port defaults to 80 for every port comparison and copy in this method.
            if (latelyIp.isUnexpired(this.port ?: 80, unitSet, carrier)) {
                result.add(latelyIp)
                // 延用上一次的expireIp作为备用
                if (!latelyIp.isExpire && result.size > 0) {
                    logger.debug(TAG, "late Ip cache hit :$result")
                    return Triple(action, result, asyncAct)
                }
            }
        }

        result.clear()
        val resultCopy = addressInfo.ipList.filter {
            it.isUnexpired(0, unitSet, carrier)
        }.map {
            // ipList存储时进行port覆盖
            IpInfo(
                it.host,
                it.dnsType,
                it.ttl,
                it.carrier,
                it.ip,
                port = this.port ?: 80,
                weight = it.weight,
                dnUnitSet = it.dnUnitSet,
                failCount = it.failCount,
                failTime = it.failTime,
                failMsg = it.failMsg,
                expire = it.expire,
                inetAddress = it.inetAddress,
                inetAddressList = it.inetAddressList
            )
        }.filterNot { copy ->
            // 已存在相同ip和端口的地址时不再添加
            addressInfo.ipList.any { it.isMatch(copy.ip, this.port ?: 80, unitSet, carrier) }
        }
        // 有新增的ip时进行持久化
        if (resultCopy.size != 0) {
            // New port-specific copies are persisted and put back in the memory cache so later
            // lookups reuse them.
            addressInfo.ipList.addAll(resultCopy)
            dao.updateAddressInfos(addressInfo)
            val key = dnsIpServiceLogic.buildCacheKey(addressInfo.host, addressInfo.carrier)
            val ipMemCache = dnsIpServiceLogic.allCache.memCache
            ipMemCache.put(key, listOf(addressInfo))
        }

        // 筛选可用的IP
        val matchResult = addressInfo.ipList.filter {
            it.isUnexpired(this.port ?: 80, unitSet, carrier)
        }
        // 筛选未过期的IP
        val unExpireResult = matchResult.filter { !it.isExpire }
        // The chosen address comes only from unexpired matches when any exist, through
        // MathUtils.pick with the first entry as fallback; otherwise from all matches.
        val matchIp = if (unExpireResult.isNotEmpty()) {
            MathUtils.pick(unExpireResult) ?: unExpireResult[0]
        } else {
            if (matchResult.isNotEmpty()) {
                MathUtils.pick(matchResult) ?: unExpireResult.first()
            } else {
                null
            }
        }

        // The chosen address goes first, followed by every other match in stored order, including
        // expired ones.
        if (matchIp != null) {
            result.add(matchIp)
            matchResult.forEach {
                if (matchIp != it) {
                    result.add(it)
                }
            }
        }

        var cacheAction = 0

        // 只存在过期的IP时
        if (result.isNotEmpty() && unExpireResult.isEmpty()) {
            logger.debug(TAG, "all match ip expire:$matchResult")
            cacheAction = 2
            val expireIpList = addressInfo.ipList.filter {
                it.expire < nowMillis()
            }
            // 移除已过期的ip
            addressInfo.ipList.removeAll(expireIpList)
            dnsIpServiceLogic.allCache.memCache.put(
                dnsIpServiceLogic.buildCacheKey(
                    addressInfo.host, addressInfo.carrier
                ), listOf(
                    addressInfo
                )
            )

            // The database write is deferred; lookupIps passes it as requestCallback, so it runs
            // on the executor before the delayed refresh request.
            asyncAct = {
                dao.updateAddressInfos(addressInfo)
            }
        }

        if (result.isNotEmpty()) {
            logger.debug(TAG, "ip list cache hit :ip info $result")
            // orderIpList may drop unresolved entries, so codes 0 and 2 can come with an empty
            // list.
            val list = orderIpList(result)
            if (list.isNullOrEmpty()) {
                logger.debug(TAG, "cname list can not be explained")
            }
            return Triple(cacheAction, list, asyncAct)
        } else {
            logger.debug(TAG, "ip list cache not hit")
            // Nothing usable: code 1 tells lookupIps to refresh synchronously.
            return Triple(1, emptyList(), asyncAct)
        }
    }

    private fun orderIpList(ipInfoList: List<IpInfo>): List<IpInfo> {
        if (ipInfoList.isEmpty()) {
            return ipInfoList
        }
        // 目标地址IP优先
        val ipList = ipInfoList.filter {
            isIpAddress(it.ip)
        }.toMutableList()
        // 其他域名地址随机排序
        val cnameList = ipInfoList.filter {
            !isIpAddress(it.ip)
        }.toMutableList().randomize()
        ipList.addAll(cnameList)
        ipList.resolveFirstInetAddress()
        return ipList.filter {
            !it.inetAddressList.isNullOrEmpty()
        }
    }

    // 依次解析，直到第一个域名解析成功为止
    private fun List<IpInfo>?.resolveFirstInetAddress() {
        // The return inside the inline forEach ends the whole function, so no host name after the
        // first successful one is resolved.
        this?.forEach {
            if (it.resolveInetAddress()) {
                return
            }
        }
    }



    /**
     * Returns the unit set used together with the address list for this index's host and port.
     */
    fun DnsIndex.lookupIps(): Pair<String, List<IpInfo>> {
        val localUnitSet = getDnUnitSet(host)

        return if (localUnitSet != null) {
            logger.info(
                TAG,
                "dns unit cache hit ${this@DnsCombineLogic} for ${host}, start lookup from cache"
            )
            val result = proceedDnsIpService(localUnitSet)
            val streamList : List<IpInfo> = when(result.first){
                1 ->{
                    logger.debug(TAG, "ip list refresh now")
                    // Code 1: a synchronous refresh with randomSet true, then a second cache read;
                    // if the refresh failed, that read can still be empty.
                    refresh(host, false, true, true)
                    // 刷新后重新从缓存获取
                    proceedDnsIpService(localUnitSet).second
                }

                2 -> {
                    logger.debug(TAG, "ip list async refresh")
                    // Code 2: the stale list is returned at once, and a delayed asynchronous
                    // refresh runs the deferred database write first.
                    refresh(host, true, false, false, result.third)
                    result.second
                }

                else ->{
                    result.second
                }
            }
            Pair(localUnitSet, streamList)
        } else {
            // No local unit set: refresh synchronously first, then use the unit set it stored, or
            // an empty string if there is still none.
            refresh(host, false, true, true)
            logger.info(TAG, "pull dns unit and ip list sync")
            val realUnitSet = getDnUnitSet(host).orEmpty()
            val ipList = proceedDnsIpService(realUnitSet).second
            Pair(realUnitSet, ipList)
        }
    }


    fun getDnUnitSet(host: String): String? {
        return domainUnitLogic.getDnUnitLocal(host)
    }

    fun updateDomainUnit(
        host: String,
        domainUnit: String,
        ttl: Long,
        aug: String,
        isSaveLocal: Boolean
    ): Boolean {
        return domainUnitLogic.directSave(host, domainUnit, ttl, aug, isSaveLocal)
    }

    fun getAddressInfo(host: String): AddressInfo? {
        return dnsIpServiceLogic.getAddressInfo(host)
    }

    companion object {
        private const val TAG = "DnsUnionLogic"
    }
}
