/*
 * Checks the host of each DNS request before handing it down the chain. A host flagged for forced
 * local DNS is marked on the request and forwarded at once. Any other host is looked up in the
 * white list, and that result is stored on the request before the chain proceeds.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.env.DnsRequestConstant

class DomainWhiteInterceptor(
    private val logic: DomainWhiteLogic,
    private val logger: Logger?
) : IDnsInterceptor {

    companion object {
    }

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()
        val host = request.dnsIndex.host

        // This check comes first, so a forced host skips the white-list lookup and any network
        // load it could start.
        val forceLocal = logic.isForceLocalDns(host)
        if (forceLocal) {
            request.put(DnsRequestConstant.forceLocalCode, forceLocal)
            logger?.i("DomainWhiteInterceptor", "force local dns :$host")
            return chain.proceed(request)
        }

        val isInWhiteList = logic.isInWhiteList(host)
        request.put(DnsRequestConstant.hostNotInWhiteListCode, isInWhiteList)
        if (!isInWhiteList) {
            logger?.i("DomainWhiteInterceptor", ":$host not in white list")
        }
        return chain.proceed(request)
    }
}
