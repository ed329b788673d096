/*
 * Chooses how a request's host is resolved from flags set on the request, answering the chain
 * itself when it finds IPs and passing the request on otherwise. The force-local flag skips
 * straight to the next interceptor. The host-not-in-white-list flag asks combineLogic for a unit
 * string and IPs. Otherwise AllnetHttpDnsLogic is asked, but only when allnetHttpDnsEnable is set.
 * A non-empty list becomes a DnsResponse with dns type 100.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.env.DnsRequestConstant
import okhttp3.httpdns.IpInfo

class DnsCombineInterceptor(
    private val combineLogic: DnsCombineLogic,
    private val logger: Logger?,
    private val allnetHttpDnsEnable: Boolean
) : IDnsInterceptor {

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()

        // Checked first, so it wins over both other flags.
        if (request.getBoolean(DnsRequestConstant.forceLocalCode, false)) {
            logger?.info(TAG, "domain force local dns")
            return chain.proceed(request)
        }

        val ipInfoList: List<IpInfo>?

        if (request.getBoolean(DnsRequestConstant.hostNotInWhiteListCode, false)) {
            logger?.info(
                TAG,
                "enter domain unit and ipList"
            )
            val (unitString, ipList) = combineLogic.lookupIps(request.url)
            ipInfoList = ipList
            // A null unit string leaves domainUnitSet unset on the request.
            if (unitString != null) {
                request.put(DnsRequestConstant.domainUnitSet, unitString)
            }
        } else if (allnetHttpDnsEnable) {
            logger?.info(
                TAG,
                "dns unit ignore,for not in white list"
            )
            // Passes the negation of forceRefresh, so a forced refresh sends false.
            ipInfoList = AllnetHttpDnsLogic.lookupIps(
                request.url.host,
                request.tag, !request.forceRefresh
            )
        } else {
            logger?.info(
                TAG,
                "dns unit ignore,for not in white list and allnetHttpDnsEnable false"
            )
            ipInfoList = emptyList()
        }

        // nothing resolved here: fall through to the next interceptor
        return if (ipInfoList.isNullOrEmpty()) (chain.proceed(request))
        else DnsResponse.Builder(
            chain.request()
        ).setIpList(ipInfoList.toList())
            .setDnsType(100).build()
    }

    companion object {
        private const val TAG = "DnsCombineInterceptor"
    }
}
