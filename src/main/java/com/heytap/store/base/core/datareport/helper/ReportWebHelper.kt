/*
 * Sends web page error events to the data reporter under "app_platform_apm": cross-domain loads,
 * non-HTTPS URLs, URLs outside a whitelist, SSL errors and general load errors. Every public
 * method returns early for a blank URL but not for a null one. Most methods report a null URL as
 * an empty string, while reportCrossDomain sends nothing for null. These calls run on the caller's
 * thread, unlike the property reporter. Cross-domain checks compare the URL with the store domain
 * and view code from IAppService, which is resolved through HTAliasRouter.
 */
package com.heytap.store.base.core.datareport.helper

import android.net.Uri
import android.net.http.SslError
import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.base.core.service.IAppService
import com.heytap.store.base.core.util.CommonXor8Provider
import com.heytap.store.platform.htrouter.launcher.business.HTAliasRouter
import com.heytap.store.platform.tools.GsonUtils

object ReportWebHelper {
    /**
     * Returns true only when the URL's host contains one of the two CommonXor8Provider markers and
     * the URL lacks the local store domain. Any other host is never treated as cross-domain.
     */
    private fun isCrossDomainReport(storeUrl: String): Boolean {
        val appService = HTAliasRouter.v2().m(IAppService::class.java)
        val localDomain = appService?.currentStoreDomain ?: ""
        val localViewCode = appService?.storeViewCode
        if (Uri.parse(storeUrl).host?.contains(CommonXor8Provider.onePlusInText) == true
            || Uri.parse(storeUrl).host?.contains(CommonXor8Provider.onePlusComText) == true
        ) {
            // For view code "us" with a domain containing "us", only the text before the first "/"
            // is matched. For example, domain "a.com/us" makes the check look for "a.com" in the
            // URL.
            if (localViewCode == "us") {
                return if (localDomain.contains(localViewCode)) {
                    // 只比较域名中第一个 "/" 之前的部分
                    !storeUrl.contains(localDomain.split("/")[0])
                } else {
                    !storeUrl.contains(localDomain)
                }
            } else {
                return !storeUrl.contains(localDomain)
            }
        } else {
            return false
        }
    }

    /**
     * 跨域上报
     * @param storeUrl  要上报的商城 URL
     * @param reportDomainFlag 为 true 时仅在跨域时上报，为 false 时直接上报
     */
    fun reportCrossDomain(storeUrl: String?, reportDomainFlag: Boolean = true) {
        // A null URL gets past this check and is dropped by the null test on the next condition.
        if (storeUrl?.isBlank() == true) {
            return
        }
        // When reportDomainFlag is false, the domain check is skipped and any non-null, non-blank
        // URL is reported.
        if (storeUrl != null && (!reportDomainFlag || isCrossDomainReport(storeUrl))) {
            DataReportHelper.getDataReporter()?.onEvent(
                "app_platform_apm", "ui_web_error_cross_domain",
                mapOf("store_url" to storeUrl)
            )
        }
    }

    fun reportNonHttps(storeUrl: String?) {
        if (storeUrl?.isBlank() == true) {
            return
        }
        // The event is sent whatever the scheme is, so deciding that the URL is non-HTTPS is left
        // to the caller. The scheme is sent as an empty string when the URI has none.
        val uri = Uri.parse(storeUrl ?: "")
        DataReportHelper.getDataReporter()?.onEvent(
            "app_platform_apm", "ui_web_error_non_https",
            mapOf("store_url" to (storeUrl ?: ""), "scheme" to (uri?.scheme ?: ""))
        )
    }

    fun reportNonWhiteList(storeUrl: String?, list: ArrayList<String>? = null) {
        if (storeUrl?.isBlank() == true) {
            return
        }
        val params = mutableMapOf("store_url" to (storeUrl ?: ""))
        // The whitelist goes into the event as JSON only when it is non-null and non-empty.
        if (list?.isNotEmpty() == true) {
            params.put("whiteList", GsonUtils.toJson(list))
        }
        DataReportHelper.getDataReporter()?.onEvent("app_platform_apm", "ui_web_error_non_whitelist", params)
    }

    fun reportSslError(storeUrl: String?, errCode: Int, firstLoadUrl: String?) {
        if (storeUrl?.isBlank() == true) {
            return
        }
        // Maps android.net.http.SslError codes to readable text. An unknown code gets an empty
        // message, but the numeric code is still sent.
        val errMsg = when (errCode) {
            SslError.SSL_IDMISMATCH -> "Hostname mismatch"
            SslError.SSL_DATE_INVALID -> "The date of the certificate is invalid"
            SslError.SSL_EXPIRED -> "The certificate has expired"
            SslError.SSL_NOTYETVALID -> "The certificate is not yet valid"
            SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted"
            SslError.SSL_INVALID -> "A generic error occurred"
            else -> ""
        }
        DataReportHelper.getDataReporter()?.onEvent(
            "app_platform_apm", "ui_web_error_ssl_error",
            mapOf("store_url" to (storeUrl ?: ""), "err_code" to errCode, "firstLoadUrl" to (firstLoadUrl ?: ""), "error_message" to errMsg)
        )
    }

    fun reportWebError(storeUrl: String?, errCode: Int, errMsg: String?, firstLoadUrl: String?) {
        if (storeUrl?.isBlank() == true) {
            return
        }
        // The message is passed through unchanged with no code mapping. A null message or
        // first-load URL becomes an empty string.
        DataReportHelper.getDataReporter()?.onEvent(
            "app_platform_apm", "ui_web_error_web_error",
            mapOf(
                "store_url" to (storeUrl ?: ""), "err_code" to errCode,
                "firstLoadUrl" to (firstLoadUrl ?: ""), "error_message" to (errMsg ?: "")
            )
        )
    }
}
